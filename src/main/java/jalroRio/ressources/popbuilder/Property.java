/*
 * Describes one popup-object property: its fixed choices come from the database, and every other
 * attribute is set by the caller. The constructor runs loadData at once, which fills
 * listPropertyValue from cfg_pop_property_values for this property DBID. The setters and getters
 * then hold type, limits, category and the value chosen in a popup, all as strings.
 * listDetailsValues is never filled here, and callers reach it through its getter.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanManagerData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A property of a popup object (cfg_pop_property), with its value in a popup
 */
public class Property
{
	/**
	 * Set only by the constructor. It is the key that loadData matches against property_dbid.
	 */
	private String propertyDbid;
	private String objectPropertyDbid = "";
	private String objectDbid = "";
	private String propertyType = "";
	private String mandatory = "";
	private String defaultValue = "";
	private String objectTypeDbid = "";
	private String category = "";
	private String minValue = "";
	private String maxValue = "";
	private String name = "";
	private String description = "";
	private String value = "";
	private String propertyDetailDbid = "";
	/**
	 * Filled once at construction, in ascending dbid order.
	 */
	private Vector<PropertyValue> listPropertyValue = new Vector<PropertyValue>();
	/**
	 * The getter returns this Vector itself, so callers add detail values to it directly.
	 */
	private Vector<PropertyDetailsValue> listDetailsValues = new Vector<PropertyDetailsValue>();

	/**
	 * A fixed choice of the property (cfg_pop_property_values)
	 */
	public static class PropertyValue
	{
		/**
		 * Holds the description column of the choice row, not a separate name column.
		 */
		private String dbid;
		private String name;

		public PropertyValue(String dbid, String name)
		{
			this.dbid = dbid;
			this.name = name;
		}
		public String getDbid()
		{
			return dbid;
		}
		public String getName()
		{
			return name;
		}
	}

	/**
	 * Hits the database during construction, so every new Property costs one query.
	 */
	public Property(String propertyDbid)
	{
		this.propertyDbid = propertyDbid;
		loadData();
	}

	/**
	 * Loads the fixed choices of the property
	 */
	private void loadData()
	{
		beanManagerData beanData = new beanManagerData();
		beanData.openConnection();
		// Sorting by dbid gives the choices a stable order. The description column becomes each
		// PropertyValue's name.
		ResultSet rs = beanData.executeFromString("select dbid , description from cfg_pop_property_values where property_dbid = '" + propertyDbid + "' order by dbid");
		try
		{
			while (rs.next())
				listPropertyValue.add(new PropertyValue(rs.getString("dbid"), rs.getString("description")));
		}
		catch (SQLException e)
		{
			// On a SQLException the choices read so far stay in the list, and the connection is
			// still closed below because the catch does not return.
			e.printStackTrace();
		}
		beanData.closeConnection();
	}

	public String getObjectPropertyDbid() { return objectPropertyDbid; }
	public void setObjectPropertyDbid(String objectPropertyDbid) { this.objectPropertyDbid = objectPropertyDbid; }
	public void setObjectDbid(String objectDbid) { this.objectDbid = objectDbid; }
	public String getPropertyType() { return propertyType; }
	public void setPropertyType(String propertyType) { this.propertyType = propertyType; }
	public String getMandatory() { return mandatory; }
	public void setMandatory(String mandatory) { this.mandatory = mandatory; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public String getObjectTypeDbid() { return objectTypeDbid; }
	public void setObjectTypeDbid(String objectTypeDbid) { this.objectTypeDbid = objectTypeDbid; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getMinValue() { return minValue; }
	public void setMinValue(String minValue) { this.minValue = minValue; }
	public String getMaxValue() { return maxValue; }
	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getPropertyDetailDbid() { return propertyDetailDbid; }
	public void setPropertyDetailDbid(String propertyDetailDbid) { this.propertyDetailDbid = propertyDetailDbid; }
	/**
	 * Returns the live Vector, so changes the caller makes show up in this Property.
	 */
	public Vector<PropertyValue> getListPropertyValue() { return listPropertyValue; }
	public Vector<PropertyDetailsValue> getListDetailsValues() { return listDetailsValues; }
}
