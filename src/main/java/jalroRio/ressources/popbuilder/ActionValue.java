/*
 * Holds a dbid and a value as strings, both starting empty rather than null.
 */
package jalroRio.ressources.popbuilder;

public class ActionValue {

		private String dbid = "";
		private String value = "";
		public String getDbid() {
			return dbid;
		}
		public void setDbid(String dbid) {
			this.dbid = dbid;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
}
