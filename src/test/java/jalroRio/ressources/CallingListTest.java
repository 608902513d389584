/*
 * Tests the calling-list beans against a test database reset before each test, with prefix groups
 * P1 and P2 and time-zone groups TZ_A and TZ_B. The tests cover template settings round-tripping
 * through XML and being saved per tenant, and beanCallingListAfterQueries cleaning a freshly
 * loaded table on all records or on empty ones only. They also check that a failed run still
 * closes its connection, that extradata is edited through the list DBID, and that blacklist groups
 * mark DO_NOT_CALL only on the named lists.
 */
package jalroRio.ressources;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;

public class CallingListTest {

	/**
	 * Column layout of each calling-list table a test creates. The text columns default to '' and
	 * DO_NOT_CALL defaults to 0.
	 */
	private static final String LIST_COLUMNS = " (RECORD_ID INT AUTO_INCREMENT PRIMARY KEY, PHONE_NUMBER VARCHAR(32) NOT NULL, DAILY_FROM VARCHAR(8) DEFAULT '', "
			+ "DAILY_TO VARCHAR(8) DEFAULT '', EXTRADATA VARCHAR(255) DEFAULT '', TIME_ZONE VARCHAR(64) DEFAULT '', DO_NOT_CALL INT DEFAULT 0)";

	@Before
	public void createDatabase() throws Exception {
		// P1 prepends '1' to numbers starting with 418, and P2 prepends '9' to numbers starting
		// with 514. TZ_A maps 514 to EST. TZ_B holds two rules, and a number matching both, such
		// as 6135550004, ends up with PST, the priority-1 rule.
		TestDatabase.reset(
				"INSERT INTO CFG_CALLING_LIST_PREFIX (GROUPNAME, MATCH_TYPE, MATCH_DATA, PREFIX_DATA, PRIORITY_IN_GROUP) VALUES ('P1', 'START_WITH', '418', '1', 1), ('P2', 'START_WITH', '514', '9', 1)",
				"INSERT INTO CFG_TIMEZONE_RULES (GROUPNAME, MATCH_TYPE, DATA, ASSOCIATE_TIMEZONE, PRIORITY_IN_GROUP) VALUES ('TZ_B', 'START_WITH', '613', 'AST', 2), ('TZ_A', 'START_WITH', '514', 'EST', 1), ('TZ_B', 'END_WITH', '0004', 'PST', 1)");
	}

	/**
	 * Sets hours 09:00 to 17:00 and extradata campaign=1. Each test then adds the options it
	 * exercises.
	 */
	private static beanLoadCallingList template(String table) {
		beanLoadCallingList list = new beanLoadCallingList();
		list.table_name = table;
		list.dialing_from = "09:00";
		list.dialing_to = "17:00";
		list.cList_extrada = "campaign=1";
		return list;
	}

	/**
	 * Calls run() directly, so every step finishes on the test thread before the statuses are
	 * read.
	 */
	private static beanCallingListAfterQueries run(beanLoadCallingList list) {
		beanCallingListAfterQueries queries = new beanCallingListAfterQueries();
		queries.setCallingListObj(list);
		queries.run();
		return queries;
	}

	@Test
	public void templateRoundTripsAndIsSavedThenUpdated() throws Exception {
		// One row has only a time zone, one has only extradata, one has neither, and one has NULL
		// in both.
		TestDatabase.execute("CREATE TABLE list_stats" + LIST_COLUMNS,
				"INSERT INTO list_stats (PHONE_NUMBER, EXTRADATA, TIME_ZONE) VALUES ('1', '', 'EST'), ('2', 'x', ''), ('3', '', ''), ('4', NULL, NULL)");
		beanLoadCallingList list = template("list_stats");
		list.tenant_dbid = "1";
		list.file_extension = "csv";
		list.csv_delimiter = ";";
		list.rows_to_skip = 2;
		list.hoursapplyto = "all_records";
		// Entries are separated by '|' and fields by '^'. A table field is
		// index^column^newCreated, and an association is tableNum^fileNum^column, so "1^3^NOTE"
		// becomes tableNum 1, fileNum 3, NOTE.
		list.tableFieldsStr = "0^PHONE_NUMBER^false|1^NOTE^true";
		list.assocVectorStr = "0^1^PHONE_NUMBER|1^3^NOTE";
		list.timeZoneRulesStr = "TZ_A^TZ_B";
		list.timeZoneRulesApplyto = "empty_records";

		beanLoadCallingList loaded = new beanLoadCallingList();
		// Reloading the generated XML switches the new bean into load-format mode and restores
		// every setting checked below.
		loaded.setSettings(list.callingListToXML());
		assertTrue(loaded.inLoadFormatMode);
		assertEquals(";", loaded.csv_delimiter);
		assertEquals(2, loaded.rows_to_skip);
		assertEquals("09:00", loaded.dialing_from);
		assertEquals("campaign=1", loaded.cList_extrada);
		assertEquals("empty_records", loaded.timeZoneRulesApplyto);
		assertEquals(Arrays.asList("TZ_A", "TZ_B"), loaded.timeZoneRules);
		assertEquals(2, loaded.tableFields.size());
		beanLoadCallingList.tableField field = (beanLoadCallingList.tableField) loaded.tableFields.get(1);
		assertEquals("NOTE", field.colName);
		assertTrue(field.newCreated);
		beanLoadCallingList.assocField assoc = (beanLoadCallingList.assocField) loaded.assocVector.get(1);
		assertEquals(1, assoc.tableNum);
		assertEquals(3, assoc.fileNum);
		assertEquals("NOTE", assoc.colNameInDb);

		beanLoadCallingList refused = new beanLoadCallingList();
		// A DOCTYPE is refused, so the bean stays out of load-format mode.
		refused.setSettings("<!DOCTYPE CallingListTemplate [<!ENTITY e \"x\">]><CallingListTemplate/>");
		assertFalse(refused.inLoadFormatMode);

		// Saving the same name twice for tenant 1 updates the one row, which then holds the XML
		// with 10:00.
		assertTrue(list.saveSettings("Format A"));
		list.dialing_from = "10:00";
		list.saveSettings("Format A");
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM CFG_LIST_LOADING_FORMAT WHERE FORMAT_NAME='Format A' AND TENANT_DBID=1"));
		assertEquals(list.callingListToXML(), TestDatabase.value("SELECT FORMAT_TEXT FROM CFG_LIST_LOADING_FORMAT"));
		// another tenant's format of the same name is its own
		String tenantOne = list.callingListToXML();
		// Switching the tenant makes the next save write a second row under the same format name.
		list.tenant_dbid = "2";
		list.dialing_from = "11:00";
		list.saveSettings("Format A");
		assertEquals(tenantOne, TestDatabase.value("SELECT FORMAT_TEXT FROM CFG_LIST_LOADING_FORMAT WHERE TENANT_DBID=1"));
		assertEquals(list.callingListToXML(), TestDatabase.value("SELECT FORMAT_TEXT FROM CFG_LIST_LOADING_FORMAT WHERE TENANT_DBID=2"));
		// Once the format table is gone, the save reports false instead of throwing.
		TestDatabase.execute("RENAME TABLE CFG_LIST_LOADING_FORMAT TO moved");
		assertFalse(list.saveSettings("Format B"));

		// '' and NULL both count as missing: rows 2, 3 and 4 have no time zone, and rows 1, 3 and
		// 4 have no extradata.
		list.setupFinalStats();
		assertEquals(4, list.getTotalRecordsInTable());
		assertEquals(3, list.getTotalRecordsNoTimeZoneInTable());
		assertEquals(3, list.getTotalRecordsNoExtradataInTable());
	}

	@Test
	public void postLoadQueriesOnAllRecords() throws Exception {
		// The black list drops numbers starting with 999 and the exact number 8005550005.
		TestDatabase.execute("CREATE TABLE list_all" + LIST_COLUMNS, "INSERT INTO cfg_black_list (MATCH_TYPE, DATA) VALUES ('START_WITH', '999'), ('EQUALS', '8005550005')",
				"INSERT INTO list_all (PHONE_NUMBER, DAILY_FROM, DAILY_TO, EXTRADATA, TIME_ZONE) VALUES ('(514) 555-0001', '', '', '', ''), "
						+ "('4185550002', '07:00', '20:00', 'keep', 'CST'), ('9995550003', '', '', '', ''), ('6135550004', '', '', '', ''), ('8005550005', '', '', '', '')");
		beanLoadCallingList list = template("list_all");
		list.hoursapplyto = "all_records";
		list.extradataapplyto = "all_records";
		// Non-numeric characters are stripped in place, P1 prefixes the 418 numbers, and the
		// blacklist and both time-zone groups apply to every row.
		list.phone_purification_non_numeric = "Remove_non_numeric";
		list.phone_prefix_rule = "P1";
		list.phone_purification_blackListRules = "Yes";
		list.timeZoneRulesStr = "TZ_A^TZ_B";
		list.buildTimeZoneRules();
		list.timeZoneRulesApplyto = "all_records";
		beanCallingListAfterQueries queries = run(list);

		for (String step : new String[] { "DAILY HOURS", "EXTRA DATA", "NON_NUMERIC_PHONES", "PREFIX_RULES", "BLACK_LIST", "TIME_ZONE_SETUP" })
			assertEquals(step, "Completed", queries.getStatus(step));
		// The [0] count is for the default setup, which touches no rows. The all-records update
		// then overwrites the hours of all five rows, including 07:00 to 20:00.
		assertEquals("Default hours values setup. Affected rows [0]All records update. Affected rows [5] ", queries.getStatusMessage("DAILY HOURS"));
		assertEquals("Undesired caracters in phone number removed. Affected rows [1]", queries.getStatusMessage("NON_NUMERIC_PHONES"));
		// Removes 9995550003 by prefix and 8005550005 by exact match.
		assertEquals("Black list record removed. Affected rows [2]", queries.getStatusMessage("BLACK_LIST"));
		// Only 5145550001 (EST) and 6135550004 (PST) match a rule. 14185550002 begins with 1 after
		// its prefix and keeps CST.
		assertEquals("Time zone setup. Affected rows [2]", queries.getStatusMessage("TIME_ZONE_SETUP"));

		// Expected survivors: the stripped 514 number, the prefixed 418 number with its CST kept,
		// and the 613 number. All three carry the template hours and extradata.
		assertEquals("5145550001:09:00:17:00:campaign=1:EST|14185550002:09:00:17:00:campaign=1:CST|6135550004:09:00:17:00:campaign=1:PST",
				TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(':', PHONE_NUMBER, DAILY_FROM, DAILY_TO, EXTRADATA, TIME_ZONE) ORDER BY RECORD_ID SEPARATOR '|') FROM list_all"));
		// A row inserted after the run still gets 09:00, so the hours step also changed the column
		// default.
		TestDatabase.execute("INSERT INTO list_all (PHONE_NUMBER) VALUES ('1')");
		assertEquals("09:00", TestDatabase.value("SELECT DAILY_FROM FROM list_all WHERE PHONE_NUMBER='1'"));
	}

	@Test
	public void postLoadQueriesOnEmptyRecordsOnly() throws Exception {
		TestDatabase.execute("CREATE TABLE list_empty" + LIST_COLUMNS,
				"INSERT INTO list_empty (PHONE_NUMBER, DAILY_FROM, DAILY_TO, EXTRADATA, TIME_ZONE) VALUES ('5145550001', '', '', '', ''), "
						+ "('5145550002', '08:00', '18:00', 'keep', 'CST'), ('418-555-0003', '', '', '', ''), ('5145550005', NULL, NULL, 'x', NULL)");
		beanLoadCallingList list = template("list_empty");
		list.hoursapplyto = "empty_records";
		list.extradataapplyto = "empty_records";
		// Delete_record removes rows with non-numeric numbers instead of cleaning them. With no
		// prefix rule and the blacklist set to No, those two steps report "No action".
		list.phone_purification_non_numeric = "Delete_record";
		list.phone_purification_blackListRules = "No";
		// Adds the group straight to the list instead of going through timeZoneRulesStr.
		list.timeZoneRules.add("TZ_A");
		list.timeZoneRulesApplyto = "empty_records";
		beanCallingListAfterQueries queries = run(list);

		// The count of two takes in the first and third rows, so the non-numeric row was still
		// there when extradata was filled.
		assertEquals("Empty Extra Data update. Affected rows[2]", queries.getStatusMessage("EXTRA DATA"));
		assertEquals("Records with undesired caracters in phone number. Affected rows [1]", queries.getStatusMessage("NON_NUMERIC_PHONES"));
		assertEquals("No action", queries.getStatus("PREFIX_RULES"));
		assertEquals("No action", queries.getStatus("BLACK_LIST"));
		assertEquals("Completed", queries.getStatus("TIME_ZONE_SETUP"));
		// Row 2 keeps its own hours, extradata and zone. Row 4's NULL hours and zone are filled
		// like empty ones, while its 'x' is kept.
		assertEquals("5145550001:09:00:17:00:campaign=1:EST|5145550002:08:00:18:00:keep:CST|5145550005:09:00:17:00:x:EST",
				TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(':', PHONE_NUMBER, DAILY_FROM, DAILY_TO, EXTRADATA, TIME_ZONE) ORDER BY RECORD_ID SEPARATOR '|') FROM list_empty"));
	}

	@Test
	public void prefixRulesLeaveOtherNumbersAlone() throws Exception {
		TestDatabase.execute("CREATE TABLE list_prefix" + LIST_COLUMNS, "INSERT INTO list_prefix (PHONE_NUMBER) VALUES ('5145550001'), ('4185550002')");
		beanLoadCallingList list = template("list_prefix");
		// "None" leaves the numbers as they are, and timeZoneRulesApplyto "none" skips the zone
		// step.
		list.phone_purification_non_numeric = "None";
		list.phone_prefix_rule = "P2";
		list.timeZoneRulesApplyto = "none";
		beanCallingListAfterQueries queries = run(list);
		assertEquals("No action", queries.getStatus("NON_NUMERIC_PHONES"));
		assertEquals("Completed", queries.getStatus("PREFIX_RULES"));
		// Only the 514 number gains P2's '9'. The 418 number does not match and is unchanged.
		assertEquals("95145550001|4185550002", TestDatabase.value("SELECT GROUP_CONCAT(PHONE_NUMBER ORDER BY RECORD_ID SEPARATOR '|') FROM list_prefix"));
	}

	@Test
	public void aFailedRunStillGivesItsConnectionBack() throws Exception {
		// Without the prefix table the prefix step fails partway through the run.
		TestDatabase.execute("CREATE TABLE list_failed" + LIST_COLUMNS, "RENAME TABLE CFG_CALLING_LIST_PREFIX TO moved");
		beanLoadCallingList list = template("list_failed");
		list.phone_prefix_rule = "P1";
		// the DataSource hands out connections that the test keeps an eye on
		Context env = (Context) new InitialContext().lookup("java:comp/env");
		DataSource real = (DataSource) env.lookup("jdbc/aheevaccs");
		List<Connection> given = new ArrayList<Connection>();
		// Each call is forwarded to the real data source, and any Connection it returns is
		// recorded.
		env.rebind("jdbc/aheevaccs", Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataSource.class }, (proxy, method, args) -> {
			Object result = method.invoke(real, args);
			if (result instanceof Connection)
				given.add((Connection) result);
			return result;
		}));
		try {
			run(list);
		} finally {
			// The real data source is put back even if the run throws, so later tests are
			// unaffected.
			env.rebind("jdbc/aheevaccs", real);
		}
		// The whole run borrows exactly one connection, and it must be closed despite the failure.
		assertEquals(1, given.size());
		assertTrue(given.get(0).isClosed());
	}

	@Test
	public void extraDataIsEditedThroughTheListDbid() throws Exception {
		// List DBID 7 maps to the list_extra table, which is how the modify calls below find it.
		TestDatabase.execute("CREATE TABLE list_extra" + LIST_COLUMNS,
				"INSERT INTO cfg_calling_list (DBID, NAME, TABLE_NAME) VALUES (7, 'Extra', 'list_extra')",
				"INSERT INTO list_extra (PHONE_NUMBER, EXTRADATA) VALUES ('1', 'b'), ('2', 'a'), ('3', 'b'), ('4', 'c')");
		beanModifyCallingListExtraData bean = new beanModifyCallingListExtraData();
		// Distinct extradata values, expected in order of first appearance: b, a, c.
		assertEquals(Arrays.asList("b", "a", "c"), bean.loadExtrada("list_extra"));
		// Old and new values pair up by index: b becomes B, while c paired with an empty string
		// stays c.
		bean.modifyExtraDatas(new String[] { "b", "c" }, new String[] { "B", "" }, 7);
		assertEquals(Arrays.asList("B", "a", "c"), bean.loadExtrada("list_extra"));
		bean.modifyAllExtraData("all", 7);
		assertEquals(Arrays.asList("all"), bean.loadExtrada("list_extra"));
		// DBID 8 names no calling list, so nothing changes.
		bean.modifyAllExtraData("other", 8);
		assertEquals(Arrays.asList("all"), bean.loadExtrada("list_extra"));
	}

	@Test
	public void blackListGroupsMarkDoNotCallOnTheNamedLists() throws Exception {
		// Group 1 matches a 999 prefix and the exact 5145550001. Group 2 matches numbers ending in
		// 9999 or containing 777. Group 3 holds only 6135550004.
		TestDatabase.execute("INSERT INTO cfg_black_list (GROUP_DBID, MATCH_TYPE, DATA) VALUES (1, 'START_WITH', '999'), (2, 'END_WITH', '9999'), (2, 'CONTAINS', '777'), (1, 'EQUALS', '5145550001'), (3, 'EQUALS', '6135550004')",
				"CREATE TABLE list_a" + LIST_COLUMNS, "CREATE TABLE list_b" + LIST_COLUMNS, "CREATE TABLE list_c" + LIST_COLUMNS,
				"INSERT INTO cfg_calling_list (NAME, TABLE_NAME) VALUES ('listA', 'list_a'), ('listB', 'list_b'), ('listC', 'list_c')");
		for (String table : new String[] { "list_a", "list_b", "list_c" })
			TestDatabase.execute("INSERT INTO " + table + " (PHONE_NUMBER) VALUES ('5145550001'), ('9990001111'), ('4181119999'), ('4187770000'), ('6135550004'), ('5145550002')");
		beanUpdateCallingListsFromBlacklists bean = new beanUpdateCallingListsFromBlacklists();
		assertTrue(bean.openConnection());
		// List names and group DBIDs are '|'-separated. "Unknown" matches no list and is passed
		// over, and list_c is never named.
		bean.updateCallingLists("Unknown|listA|listB", "1|2");
		bean.closeConnection();
		// The four numbers caught by groups 1 and 2 are marked. 6135550004 (group 3) and
		// 5145550002 are left callable.
		for (String table : new String[] { "list_a", "list_b" })
			assertEquals("5145550001,9990001111,4181119999,4187770000",
					TestDatabase.value("SELECT GROUP_CONCAT(PHONE_NUMBER ORDER BY RECORD_ID) FROM " + table + " WHERE DO_NOT_CALL = 1"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM list_c WHERE DO_NOT_CALL = 1"));
	}
}
