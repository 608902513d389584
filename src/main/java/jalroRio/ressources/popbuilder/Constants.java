/*
 * Gathers string constants for popbuilder: numeric-string codes for object and field kinds and
 * actions, category labels, XML element names for layout and database settings, and database type
 * codes.
 */
package jalroRio.ressources.popbuilder;

public class Constants {
	
	/**
	 * Codes are strings, so compare them with equals rather than ==.
	 */
	public static final String POP_OBJECT_DBID = "1";
	public static final String PAGE_OBJECT_DBID = "2";
	public static final String COMBO = "4";
	public static final String TEXT = "3";
	public static final String TEXTAREA = "5";
	public static final String RADIO = "6";
	public static final String CHECKBOX = "7";
	public static final String DATABASE = "9";
	public static final String PARAMETER = "10";
	public static final String DISPLAY = "11";
	public static final String STATIC_TEXT = "12";
	public static final String IMAGE = "13";
	public static final String NUMBER = "14";
	public static final String DATE = "15";
	public static final String TIME = "16";
	public static final String PHONE_NUMBER = "17";
	public static final String EMAIL = "18";
	public static final String SECTION_BREAK = "19";
	public static final String BUTTON = "20";
	public static final String SEARCH_ITEM = "21";
	public static final String EVENT = "22";

	
	
		
	public static final String POPUP_CATEGORY = "POPUP";
	public static final String PAGE_CATEGORY = "PAGE";
	
	public static final String SHOW = "134";
	public static final String HIDE = "135";
	public static final String FILL = "136";

	public static final String TOP = "Top";
	public static final String LEFT = "Left";
	public static final String NAME = "Name";
	public static final String VALUES = "Values";
	public static final String FIELD = "Field";
	public static final String REQUIRED = "Required";
	public static final String DATASOURCE = "Datasource";
	public static final String DEFAULT = "Default";
	public static final String FONT = "Font";
	public static final String FONT_SIZE = "FontSize";
	public static final String FONT_STYLE = "FontStyle";
	public static final String FONT_WEIGHT = "FontWeight";
	public static final String VALUE = "Value";
	
	/**
	 * These names match the literals that DBConnection.getDBConnection(String) reads from the
	 * first child of the XML document.
	 */
	public static final String PASSWORD = "Password";
	public static final String PORT = "Port";
	public static final String IP = "IP";
	public static final String USER_NAME = "UserName";
	public static final String DATABASE_TYPE = "DBType";
	public static final String PHYSICAL_NAME = "PhysicalName";
	public static final String TABLE_LIST = "TablesList";
	
	public static final String PROP_MULTI = "MULTI";
	
	/**
	 * DBConnection compares its dbType against these codes. ORACLE equals TEXT ("3") and MYSQL
	 * equals COMBO ("4"), so these codes only mean something when compared within their own group.
	 */
	public static final String ORACLE = "3";
	public static final String MYSQL = "4";
	public static final String ACCESSS = "5";
	public static final String SQLSERVER = "6";
}
