/*
 * Exercises the popup designer beans: the designer's script data and toolbar, saving popups posted
 * as XML into the cfg_pop_ tables, the PHP page generated into a folder under the download path,
 * menus of popups, tables and fields, connection parameters, a client database connection and file
 * uploads. Before each test a temporary folder becomes the download path and the test database
 * becomes the physical name in cfg_pop_params; a customers table and a calling list are added, and
 * a beanManagerData connection is opened. After each test the connection is closed and the folder
 * deleted. popupXml builds the designer's post, taking stored dbids from the database when it
 * stands for an update, so each save is checked by direct queries and by the page it generates.
 */
package jalroRio.ressources.popbuilder;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.regex.Matcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import jalroRio.ressources.TestDatabase;
import jalroRio.ressources.beanManagerData;

public class PopupBuilderTest {

	private beanManagerData pageData;
	/**
	 * Temporary folder used as the popups' download path for one test; it is deleted with its
	 * contents afterwards.
	 */
	private File downloads;

	@Before
	public void createDatabase() throws Exception {
		downloads = Files.createTempDirectory("popups").toFile();
		// Rows 1 and 2 of cfg_pop_params are read back by Params as download path and physical
		// name. The path keeps its trailing slash, since paramsAreReadAndUpdated expects it. The
		// prefix, suffix and table entries are what the table list is expected to leave out:
		// cfg_pop_popup, evaluation and evaluation_details.
		TestDatabase.reset("INSERT INTO cfg_language (KEY_WORD, ENGLISH) VALUES ('Save', 'Save'), ('Text field', 'Text')",
				"INSERT INTO cfg_user (DBID, USERNAME) VALUES (5, 'jdoe')",
				"UPDATE cfg_pop_params SET value = '" + downloads.getPath() + "/' WHERE dbid = 1",
				"UPDATE cfg_pop_params SET value = 'aheevaccs_test' WHERE dbid = 2",
				"CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(64))",
				"INSERT INTO cfg_calling_list (NAME, TABLE_NAME) VALUES ('Winter list', 'list_winter')",
				"INSERT INTO cfg_pop_aheeva_tables (value, category) VALUES ('cfg_', 'PREFIX'), ('_details', 'SUFFIX'), ('evaluation', 'TABLE')");
		pageData = new beanManagerData();
		pageData.openConnection();
	}

	@After
	public void close() {
		pageData.closeConnection();
		// deleteFile removes the folder together with everything written into it during the test.
		UploadDownload.deleteFile(downloads.getPath());
	}

	/**
	 * Page objects take the cfg_pop_object_property dbid that pairs the object with the property,
	 * rather than the property number itself.
	 */
	private static String objectProperty(String object, String property) throws Exception {
		return TestDatabase.value("SELECT dbid FROM cfg_pop_object_property WHERE object_dbid = " + object + " AND property_dbid = " + property);
	}

	/**
	 * A property with an empty detid, as the designer posts it for a new popup.
	 */
	private static String prop(String id, String name, String value) {
		return "<prop><id>" + id + "</id><detid></detid><name>" + name + "</name><val>" + value + "</val></prop>";
	}

	/** The dbid of a stored row, as the designer posts it back for an update; "" for a new popup */
	private static String stored(boolean update, String query) throws Exception {
		return update ? TestDatabase.value(query) : "";
	}

	private static String prop(boolean update, String id, String name, String value) throws Exception {
		// On an update the detid is filled from the stored property-details row of that object
		// property, so the save rewrites it instead of adding one.
		return prop(id, name, value).replace("<detid></detid>", "<detid>" + stored(update, "SELECT dbid FROM cfg_pop_property_details WHERE object_property_dbid = " + id) + "</detid>");
	}

	private static String object(boolean update, String object) throws Exception {
		// objdetid is the stored object-details row for the object, or empty for a new popup.
		return "<objid>" + object + "</objid><objdetid>" + stored(update, "SELECT dbid FROM cfg_pop_object_details WHERE object_dbid = " + object) + "</objdetid>";
	}

	/** A popup as the designer posts it: a parameter, a database object with a table, a page with a text field bound to it, an event */
	private static String popupXml(String id, String description, String initialDescription) throws Exception {
		// A non-empty id makes every stored lookup return a dbid. For example, popupXml(dbid,
		// "PopB", "PopA") posts the stored rows under a new description, with the old one as
		// initdesc.
		boolean update = !id.isEmpty();
		// Objects in order: parameter custid, database MyDb on the local test database with table
		// customers and a where clause from customers.id to custid, then an event on Page1 object
		// 1 equal to VIP with value shown. Page1 holds a text field at 10px/20px bound to
		// customers.name.
		return "<popup><id>" + id + "</id><tenant>1</tenant><call>0</call><desc>" + description + "</desc><initdesc>" + initialDescription
				+ "</initdesc><uniqueid>u123</uniqueid><tp>IN</tp><width>400px</width><height>300px</height><bgcolor>#ffffff</bgcolor>"
				+ "<reqcolor>#ff0000</reqcolor><state>1</state><grid>#cccccc</grid><filedownpath>file:///no/such/folder</filedownpath><objs>"
				+ "<obj>" + object(update, "10") + "<props>" + prop(update, "46", "Name", "custid") + "</props></obj>"
				+ "<obj>" + object(update, "9") + "<props>" + prop(update, "26", "Name", "MyDb") + prop(update, "28", "IP", "127.0.0.1")
				+ prop(update, "29", "UserName", "root") + prop(update, "30", "Password", "") + prop(update, "31", "Port", "3306")
				+ prop(update, "32", "DBType", "4") + prop(update, "38", "PhysicalName", "aheevaccs_test")
				+ prop(update, "45", "TablesList", "").replace("</prop>", "<pvalues><pvalue><id>" + stored(update, "SELECT dbid FROM cfg_pop_property_details_values")
						+ "</id><code>customers</code><desc>customers</desc><ord>1</ord></pvalue></pvalues></prop>")
				+ "</props><wcs><wc><id>" + stored(update, "SELECT dbid FROM cfg_pop_where_clause")
				+ "</id><frompdv>MyDb#customers</frompdv><fromcol>id</fromcol><topdv></topdv><tocol></tocol><toparam>custid#</toparam></wc></wcs></obj>"
				+ "<obj>" + object(update, "22") + "<eventdbid>" + stored(update, "SELECT dbid FROM cfg_pop_event_action")
				+ "</eventdbid><evtobj>Page1#1</evtobj><evtope>=</evtope><evtval>VIP</evtval><actionobj>Page1#1</actionobj><props>"
				+ prop(update, "47", "ActionType", "134") + "</props><actionobjvalues><value><dbid>" + stored(update, "SELECT dbid FROM cfg_pop_event_action_values")
				+ "</dbid><valueCode>shown</valueCode></value></actionobjvalues></obj></objs><pages><page><id>" + stored(update, "SELECT dbid FROM cfg_pop_page")
				+ "</id><order>1</order><name>Page1</name><objs><obj>" + object(update, "3") + "<props>"
				+ prop(update, objectProperty("3", "1"), "Top", "10px") + prop(update, objectProperty("3", "2"), "Left", "20px")
				+ prop(update, objectProperty("3", "6"), "Name", "Customer") + prop(update, objectProperty("3", "39"), "HiddenIndex", "1")
				+ prop(update, objectProperty("3", "14"), "Datasource", "MyDb#customers") + prop(update, objectProperty("3", "17"), "Field", "name")
				+ "</props></obj></objs></page></pages></popup>";
	}

	private String save(String xml) {
		// The popup is saved as user 5; the result is the popup dbid, or null when the save fails.
		return new Popup(pageData).savePop(xml, "5");
	}

	@Test
	public void newPopupDesignerData() {
		Popup popup = new Popup(pageData);
		String script = popup.getListObject().toString();
		// A new popup has an empty popId, and the text-field object 3 is listed first.
		assertTrue(script.contains("var popId =''"));
		assertTrue(script.contains("ListObject[0] = obj;"));
		assertTrue(script.contains("obj.id ='3';"));
		assertTrue(script.contains("lstProp.desc = 'Text';") || script.contains("obj.description ='Text';"));
		assertTrue(script.contains("listPopObject[2] = obj;"));
		assertTrue(script.contains("prpValues.id='124'; prpValues.name = 'Y-m-d';"));
		assertTrue(script.contains("popupObjects[0] = obj;"));
		assertTrue(script.contains("lstProp.name = 'PhysicalName'; lstProp.type = 'TEXT';"));
		// A new database object takes its default physical name and type from the parameters, here
		// the test database and 4.
		assertTrue(script.contains("lstProp.value \t= 'aheevaccs_test';"));
		assertTrue(script.contains("lstProp.value \t= '4';"));
		// The File property must belong to object 13, which is checked between the declarations of
		// objects 13 and 14.
		assertTrue(script.substring(script.indexOf("obj.id ='13';"), script.indexOf("obj.id ='14';")).contains("obj.propList['File'] = lstProp;"));
		String toolbar = popup.drawToolbar();
		assertTrue(toolbar.contains("alt='Save'"));
		assertTrue(toolbar.contains("onmousedown='clickItemMenu(0)'><img src='../../img/popup/3.gif' alt='Text'>"));
		// Splitting on the box class gives one piece more than the number of boxes, so four boxes
		// are expected.
		assertEquals(4, toolbar.split("class='toolbarElementsBox'").length - 1);
		// A new popup has no pages, so only the call that draws the page links remains.
		assertEquals(" drawPagesLinks();", popup.drawPages().toString());
	}

	@Test
	public void popupIsSavedReloadedUpdatedAndDeleted() throws Exception {
		// The upload folder is named after the post's uniqueid; on saving, its file is moved into
		// the popup's folder and the upload folder is removed.
		new File(downloads, "u123").mkdir();
		Files.write(new File(downloads, "u123/logo.gif").toPath(), new byte[] { 1, 2 });
		String dbid = save(popupXml("", "PopA", ""));
		assertEquals("PopA", TestDatabase.value("SELECT description FROM cfg_pop_popup WHERE dbid = " + dbid));
		// Four object-details rows: parameter, database, event and text field.
		assertEquals("4", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_object_details WHERE popup_dbid = " + dbid));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_where_clause"));
		assertEquals("shown", TestDatabase.value("SELECT action_value FROM cfg_pop_event_action_values"));
		String field = TestDatabase.value("SELECT d.dbid FROM cfg_pop_object_details d WHERE d.object_dbid = 3");
		// The event's Page1#1 reference is resolved to the text field's object-details dbid.
		assertEquals(field, TestDatabase.value("SELECT event_object_details_dbid FROM cfg_pop_event_action"));
		// The field's datasource property stores the dbid of the customers table value rather than
		// its name.
		assertEquals(TestDatabase.value("SELECT dbid FROM cfg_pop_property_details_values WHERE value_code = 'customers'"),
				TestDatabase.value("SELECT p.value FROM cfg_pop_property_details p WHERE p.object_details_dbid = " + field + " AND p.object_property_dbid = " + objectProperty("3", "14")));
		File page = new File(downloads, "PopA/PopA.php");
		assertTrue(page.exists());
		assertTrue(new File(downloads, "PopA/logo.gif").exists());
		assertFalse(new File(downloads, "u123").exists());
		// The generated page filters customers on the parameter, escaped through
		// mysql_real_escape_string.
		assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("select * from customers where 1 = 1  and customers.id =  '\".mysql_real_escape_string($custid).\"'"));

		Popup stored = new Popup(dbid, pageData);
		String script = stored.getListObject().toString();
		assertTrue(script.contains("var popDescription ='PopA'"));
		assertTrue(script.contains("var createUser ='jdoe'"));
		assertTrue(script.contains("wc.fromcol='id';"));
		assertTrue(script.contains("obj.eventValue = 'VIP';"));
		assertTrue(script.contains("av.value='shown';"));
		assertTrue(script.contains("pdv.valueCode = 'customers' ;"));
		String pages = stored.drawPages().toString();
		// The pages script begins with addPage for the stored page dbid and -2.
		assertTrue(pages.startsWith("addPage(" + TestDatabase.value("SELECT dbid FROM cfg_pop_page") + ",'Page1',-2); "));
		assertTrue(pages.contains("lstProp.value \t= 'Customer';"));
		assertTrue(pages.contains("drawObject('10px','20px',0,0);"));

		assertEquals(dbid, save(popupXml(dbid, "PopB", "PopA")));
		assertEquals("PopB", TestDatabase.value("SELECT description FROM cfg_pop_popup WHERE dbid = " + dbid));
		// update_user takes the user passed to savePop on the update.
		assertEquals("5", TestDatabase.value("SELECT update_user FROM cfg_pop_popup"));
		// The counts are unchanged, so the posted dbids reuse the stored rows instead of adding
		// new ones.
		assertEquals("4", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_object_details"));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_page"));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_event_action_values"));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_where_clause"));
		assertTrue(new File(downloads, "PopB/PopB.php").exists());
		// The folder under the old description goes and one under the new description is written.
		assertFalse(new File(downloads, "PopA").exists());
		assertTrue(new Popup(dbid, pageData).getListObject().toString().contains("wc.fromcol='id';"));

		new Popup(pageData).deletePopup(dbid);
		// Deleting the popup clears every table of its rows, as well as its folder.
		for (String table : new String[] { "cfg_pop_popup", "cfg_pop_page", "cfg_pop_object_details", "cfg_pop_property_details", "cfg_pop_property_details_values", "cfg_pop_where_clause", "cfg_pop_event_action", "cfg_pop_event_action_values" })
			assertEquals(table, "0", TestDatabase.value("SELECT COUNT(*) FROM " + table));
		assertFalse(new File(downloads, "PopB").exists());
	}

	@Test
	public void savedTextsComeBackQuotedAndAFailedSaveLeavesNothing() throws Exception {
		new File(downloads, "u123").mkdir();
		Files.write(new File(downloads, "u123/logo.gif").toPath(), new byte[] { 1, 2 });
		Files.write(new File(downloads, "Bob's").toPath(), new byte[] { 3 }); // a file stands where the popup's folder goes
		// The description has an apostrophe, the page name a backslash and the field value an
		// apostrophe.
		String dbid = save(popupXml("", "Bob's", "").replace("<name>Page1</name>", "<name>Sales\\Support</name>").replace("<val>Customer</val>", "<val>Client's name</val>"));
		// The save still returns a dbid, while the upload folder and its file stay where they
		// were.
		assertTrue(new File(downloads, "u123/logo.gif").exists());
		String pages = new Popup(dbid, pageData).drawPages().toString();
		// In the pages script the backslash comes back doubled and the apostrophe escaped.
		assertTrue(pages.contains(",'Sales\\\\Support',-2); "));
		assertTrue(pages.contains("lstProp.value \t= 'Client\\'s name';"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("tenant", "1");
		request.addParameter("name", "Bob's");
		request.addParameter("id", "0");
		// With id 0, the dbid of the tenant's popup with that name is returned.
		assertEquals(dbid, new Menu().ckeckPopUniqueId(request));

		// With the where-clause table renamed away, the save returns null. No popup row or folder
		// is left for PopC, and the table stays renamed.
		TestDatabase.execute("RENAME TABLE cfg_pop_where_clause TO moved");
		assertNull(save(popupXml("", "PopC", "")));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_popup"));
		assertFalse(new File(downloads, "PopC").exists());
	}

	@Test
	public void pageIsGeneratedForViewingAndSaving() throws Exception {
		String xml = popupXml("", "PopA", "");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("xmlstr", xml);
		ScriptGenerator generator = new ScriptGenerator();
		// A sample page is built from the xmlstr parameter as plain HTML: the first object of the
		// first page gets id p0o0 and no PHP appears.
		String sample = generator.getScript(request);
		assertTrue(sample.contains("<title>PopA"));
		assertTrue(sample.contains("href='phpgenerator/winter.css'"));
		assertTrue(sample.contains("<input id='p0o0' "));
		assertFalse(sample.contains("<?php"));

		// For Save, the page reads custid from GET and selects the test database. It updates
		// customers from a posted field whose name joins database, table and column.
		String php = generator.saveAndSplite(xml, "Save");
		assertTrue(php.contains("$custid = @$_GET[\"custid\"];"));
		assertTrue(php.contains("mysql_select_db(\"aheevaccs_test\",$db);"));
		assertTrue(php.contains("UPDATE customers SET `name`  = '\".mysql_real_escape_string( @$_POST[\"MyDbcustomersname\"]).\"'"));
		assertTrue(php.contains("name='MyDbcustomersname'"));

		String file = downloads.getPath() + "/new/page.php";
		// The file is written into a folder that does not exist yet and reads back unchanged.
		generator.writeToFile(php, file);
		assertEquals(php, generator.readFromFile(file).toString());
	}

	@Test
	public void generatedPageQuotesTheValuesItIsGiven() throws Exception {
		// The description arrives already HTML-escaped and is kept as is in the title; the event
		// value carries an apostrophe, and the popup type becomes OUT.
		String xml = popupXml("", "Pop &lt;b&gt;A", "").replace("<evtval>VIP</evtval>", "<evtval>O'Brien</evtval>").replace("<tp>IN</tp>", "<tp>OUT</tp>");
		String sample = new ScriptGenerator().saveAndSplite(xml, "View Sample");
		assertTrue(sample.contains("<title>Pop &lt;b&gt;A"));
		assertTrue(sample.contains("eventto.evtval = 'O\\'Brien';"));

		String php = new ScriptGenerator().saveAndSplite(xml, "Save");
		// An OUT page inserts the ANI into the blacklist table, with backticks in the table name
		// doubled and the value escaped.
		assertTrue(php.contains("INSERT INTO `\".str_replace('`', '``', @$_REQUEST[\"blackList\"]).\"` (DATA,MATCH_TYPE,GROUP_DBID) VALUES ('\".mysql_real_escape_string(@$_REQUEST[\"ANI\"]).\"','EQUALS',1)"));
		assertFalse(php.contains("'.@$_REQUEST[\"ANI\"].'"));
		// the result code found among the posted fields, wherever its name starts
		assertTrue(php.contains("if(strpos(strtoupper($key),'RESULT_CODE') !== false ){"));
		// The result code is written into the generated statement through $result_code.
		assertTrue(php.contains("\"'.$result_code.'\")';"));
	}

	@Test
	public void generatedPageReadsAndSavesOracleSourcesWhereverTheDatabaseObjectStands() throws Exception {
		// DBType 3 makes the page read and write through OCIParse, with quotes doubled by
		// str_replace instead of mysql_real_escape_string.
		String xml = popupXml("", "PopO", "").replace(prop("32", "DBType", "4"), prop("32", "DBType", "3"));
		// The where-clause block is cut out so that it can be moved onto the parameter object.
		String wcs = xml.substring(xml.indexOf("<wcs>"), xml.indexOf("</wcs>") + 6);
		// the where clauses on the parameter object, before the database object; one names a table the database object does not list
		xml = xml.replace(wcs, "").replaceFirst("</props></obj>", Matcher.quoteReplacement("</props>" + wcs.replace("</wcs>",
				"<wc><id></id><frompdv>MyDb#gone</frompdv><fromcol>id</fromcol><topdv></topdv><tocol></tocol><toparam>custid#</toparam></wc></wcs>") + "</obj>"));
		String php = new ScriptGenerator().saveAndSplite(xml, "Save");
		assertTrue(php.contains("$result = OCIParse($db,\"select * from customers where 1 = 1  and customers.id =  '\".str_replace(\"'\", \"''\", $custid).\"'\");"));
		// The fetched row's variable is named after physical name and table.
		assertTrue(php.contains("$aheevaccs_testcustomers = oci_fetch_array($result);"));
		assertTrue(php.contains("$result=OCIParse($db,\"UPDATE customers SET `name`  = '\".str_replace(\"'\", \"''\",  @$_POST[\"MyDbcustomersname\"]).\"' where 1 = 1"));
	}

	/** The designer's database object under its default name, that of the database aheevaccs, with customers and orders joined by a where clause */
	private static String joinedXml() throws Exception {
		return popupXml("", "PopJ", "").replace("aheevaccs_test", "aheevaccs").replace("MyDb", "aheevaccs")
				.replace("</pvalue></pvalues>", "</pvalue><pvalue><id></id><code>orders</code><desc>orders</desc><ord>2</ord></pvalue></pvalues>")
				.replace("</wc></wcs>", "</wc><wc><id></id><frompdv>aheevaccs#orders</frompdv><fromcol>customer_id</fromcol>"
						+ "<topdv>aheevaccs#customers</topdv><tocol>id</tocol><toparam></toparam></wc></wcs>");
	}

	@Test(timeout = 10000)
	public void twoJoinedTablesAreReadInTurn() throws Exception {
		String php = new ScriptGenerator().saveAndSplite(joinedXml(), "Save");
		// customers must be fetched first, since the orders query uses the fetched customer's id,
		// and orders is fetched after its query.
		int customers = php.indexOf("$aheevaccscustomers = mysql_fetch_array($result);");
		int orders = php.indexOf("select * from orders where 1 = 1  and orders.customer_id = '\".$aheevaccscustomers[\"id\"].\"'");
		assertTrue(customers >= 0);
		assertTrue(orders > customers);
		assertTrue(php.indexOf("$aheevaccsorders = mysql_fetch_array($result);") > orders);

		// Saving stores both where clauses, and the written page also fetches orders.
		save(joinedXml());
		assertEquals("2", TestDatabase.value("SELECT COUNT(*) FROM cfg_pop_where_clause"));
		assertTrue(new String(Files.readAllBytes(new File(downloads, "PopJ/PopJ.php").toPath()), StandardCharsets.UTF_8).contains("$aheevaccsorders = mysql_fetch_array"));
	}

	@Test
	public void menusListPopupsTablesAndFields() throws Exception {
		String dbid = save(popupXml("", "PopA", ""));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("tenant", "1");
		request.addParameter("name", "PopA");
		request.addParameter("id", "0");
		Menu menu = new Menu();
		assertTrue(menu.getPopUpsList(request).contains("onclick='openPopUp(" + dbid + ")'> <td style='padding-left:4px; padding-bottom:1px;'>PopA</td>"));
		// A name already used by another popup returns that popup's dbid; the popup's own id
		// returns "0".
		assertEquals(dbid, menu.ckeckPopUniqueId(request));
		request.setParameter("id", dbid);
		assertEquals("0", menu.ckeckPopUniqueId(request));
		request.setParameter("tenant", "2");
		// Tenant 2 has no popups, so nothing but markup is left once the tags are stripped.
		assertEquals("", new Menu().getPopUpsList(request).replaceAll("<[^>]*>", ""));

		// IN lists the database's tables as checkboxes, without the cfg_pop_popup and evaluation
		// tables; OUT lists calling lists as radios by name, alongside cfg_pop_out_template.
		String tables = tablesOrFields("0", "IN", "");
		assertTrue(tables.contains("<input type='checkbox' name='tableName' value='customers'/>"));
		assertFalse(tables.contains("cfg_pop_popup"));
		assertFalse(tables.contains("evaluation'"));
		assertFalse(tables.contains("evaluation_details"));
		assertTrue(tables.contains("value='qms_agent_conversation'"));
		String lists = tablesOrFields("0", "OUT", "");
		assertTrue(lists.contains("<input type='radio' name='tableName' value='list_winter'/></td><td>Winter list</td>"));
		assertTrue(lists.contains("value='cfg_pop_out_template'"));
		assertTrue(tablesOrFields("0", "IN", "customers").contains("onclick='linkFieldClick(this,\"name\",\"IN\")'><td>name</td>"));

		// With x set to 3 the helper names the second database, which holds only an orders table;
		// it is dropped even if a check fails.
		TestDatabase.execute("DROP DATABASE IF EXISTS aheevaccs_client", "CREATE DATABASE aheevaccs_client", "CREATE TABLE aheevaccs_client.orders (number INT, total INT)");
		try {
			assertTrue(tablesOrFields("3", "IN", "").contains("value='orders'"));
			assertTrue(tablesOrFields("3", "IN", "orders").contains("<td>total</td>"));
		} finally {
			TestDatabase.execute("DROP DATABASE aheevaccs_client");
		}
		assertTrue(menu.getListDatabaseTable().contains("<option value=\"list_winter\">Winter list</option>"));
		assertFalse(menu.getListDatabaseTable().contains("alert("));
		assertTrue(menu.getListDatabaseTable().startsWith("<html><select>"));
		// A table name with a hyphen still lists its fields.
		TestDatabase.execute("CREATE TABLE `client-orders` (total INT)");
		assertTrue(tablesOrFields("0", "IN", "client-orders").contains("<td>total</td>"));
	}

	private static String tablesOrFields(String connection, String dest, String table) {
		// The request body carries the database object; a table code in property 45 asks for that
		// table's fields, and an empty one for the table list.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("x", connection);
		request.addParameter("dest", dest);
		String database = "0".equals(connection) ? "aheevaccs_test" : "aheevaccs_client";
		request.setContent(("<obj><props>" + prop("28", "IP", "127.0.0.1") + prop("29", "UserName", "root") + prop("30", "Password", "")
				+ prop("31", "Port", "3306") + prop("32", "DBType", "4") + prop("38", "PhysicalName", database)
				+ "<prop><id>45</id><pvalue><code>" + table + "</code></pvalue></prop></props></obj>").getBytes(StandardCharsets.UTF_8));
		return new Menu().getFieldorTableList(request);
	}

	@Test
	public void paramsAreReadAndUpdated() {
		Params params = new Params();
		assertEquals(downloads.getPath() + "/", params.getPathDownload());
		assertEquals("aheevaccs_test", params.getPhysicalName());
		assertEquals("3306", params.getPort());
		// Arguments in order: download path, physical name, user, password, address and port; a
		// new Params reads each back.
		params.updateParams("/tmp/p/", "db2", "user2", "pw2", "127.0.0.2", "3307");
		Params updated = new Params();
		assertEquals("/tmp/p/", updated.getPathDownload());
		assertEquals("db2", updated.getPhysicalName());
		assertEquals("user2", updated.getUserName());
		assertEquals("pw2", updated.getPassword());
		assertEquals("127.0.0.2", updated.getIp());
		assertEquals("3307", updated.getPort());
	}

	@Test
	public void clientDatabaseIsQueriedAndUpdated() throws Exception {
		DBConnection client = new DBConnection();
		Connection connection = client.getDBConnection("aheevaccs_test", "127.0.0.1", "root", "", "4", "3306");
		assertNotNull(connection);
		// executeUpdate returns the row count, and -1 when the insert fails on the duplicate key.
		assertEquals(1, client.executeUpdate("INSERT INTO customers VALUES (1, 'Ann')"));
		assertEquals(-1, client.executeUpdate("INSERT INTO customers VALUES (1, 'Bob')"));
		client.executeQuery("SELECT name FROM customers");
		assertTrue(client.getResultSet().next());
		assertEquals("Ann", client.getResultSet().getString(1));
		assertEquals("Ann", client.getStringFromQuery("SELECT name FROM customers WHERE id = 1"));
		// By the time getStringFromQuery has returned, the connection is closed.
		assertTrue(connection.isClosed());

		DBConnection fromXml = new DBConnection();
		// The same connection settings can be given as one XML string.
		assertNotNull(fromXml.getDBConnection("<db><PhysicalName>aheevaccs_test</PhysicalName><IP>127.0.0.1</IP><UserName>root</UserName>"
				+ "<Password></Password><DBType>4</DBType><Port>3306</Port></db>"));
		assertEquals("1", fromXml.getStringFromQuery("SELECT COUNT(*) FROM customers"));
		// Wrong credentials give null instead of a connection.
		assertNull(new DBConnection().getDBConnection("aheevaccs_test", "127.0.0.1", "nobody", "", "4", "3306"));
	}

	@Test
	public void filesAreReadUploadedWrittenCopiedAndDeleted() throws Exception {
		String boundary = "XyZ";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\docs\\notes.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "line one\r\nline two\r\n--" + boundary + "--\r\n";
		MockHttpServletRequest browse = new MockHttpServletRequest("POST", "/upload");
		browse.setContentType("multipart/form-data; boundary=" + boundary);
		browse.setContent(body.getBytes(StandardCharsets.UTF_8));
		// Only the part's content comes back, without the line break that ends it before the
		// boundary.
		assertEquals("line one\r\nline two", UploadDownload.readBrowseFile(browse));

		MockHttpServletRequest upload = new MockHttpServletRequest("POST", "/upload");
		upload.setContentType("multipart/form-data; boundary=" + boundary);
		upload.setContent(body.getBytes(StandardCharsets.UTF_8));
		upload.addParameter("uniqueid", "u9");
		upload.addParameter("popdbid", "");
		upload.addParameter("path", downloads.getPath() + "/");
		upload.addParameter("popname", "PopA");
		upload.addParameter("filepath", "C:\\docs\\notes.txt");
		// The file name is the last segment of the Windows path, and the file lands in
		// path/uniqueid.
		assertEquals("notes.txt", UploadDownload.uploadAnyFile(upload));
		File stored = new File(downloads, "u9/notes.txt");
		assertEquals("line one\r\nline two", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

		// a path outside the popups' download folder takes no file
		File elsewhere = Files.createTempDirectory("elsewhere").toFile();
		upload.setParameter("path", elsewhere.getPath() + "/");
		// An empty name is returned and no folder is made.
		assertEquals("", UploadDownload.uploadAnyFile(upload));
		assertFalse(new File(elsewhere, "u9").exists());
		UploadDownload.deleteFile(elsewhere.getPath());

		File written = new File(downloads, "w.txt");
		UploadDownload.writeTofile(written.getPath(), "first");
		// A second write replaces the file's content.
		UploadDownload.writeTofile(written.getPath(), "second");
		assertEquals("second", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
		File copy = new File(downloads, "copy.txt");
		UploadDownload.copy(written, copy);
		assertEquals("second", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
		File fromUrl = new File(downloads, "url.txt");
		UploadDownload.copyFromUrl(stored.toURI().toURL(), fromUrl);
		assertEquals(stored.length(), fromUrl.length());
		UploadDownload.deleteFile(downloads.getPath() + "/u9");
		assertFalse(new File(downloads, "u9").exists());
	}
}
