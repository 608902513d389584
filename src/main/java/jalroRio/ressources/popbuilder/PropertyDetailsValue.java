/*
 * Plain mutable holder for one detail value of a popup-object property: its dbid, the DBID of the
 * details it belongs to, a code, a description and a display order. Strings start empty and the
 * order starts at 0 until the setters are called.
 */
package jalroRio.ressources.popbuilder;

/**
 * A value of a property of a popup object (cfg_pop_property_details_values)
 */
public class PropertyDetailsValue {

	private String dbid = "";
	private String propertyDetailsDbid = "";
	private String code = "";
	private String description = "";
	/**
	 * Stays 0 unless setOrder is called, so values that are never ordered all tie.
	 */
	private int order = 0;

	public String getDbid() {
		return dbid;
	}
	public void setDbid(String dbid) {
		this.dbid = dbid;
	}
	public void setPropertyDetailsDbid(String propertyDetailsDbid) {
		this.propertyDetailsDbid = propertyDetailsDbid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
}
