/*
 * JUnit tests of beanManagerData against a test database that is reset once for the whole class
 * with language words, routing scripts and agent groups. Every test gets a fresh connection in
 * @Before and gives it back in @After. Together they cover raw SQL access, word translation,
 * user-right flags, queue listings, name availability, alert-expression checks, HTML escaping and
 * the year selector.
 */
package jalroRio.ressources;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BeanManagerDataTest {

	private beanManagerData data;

	@BeforeClass
	public static void createDatabase() throws Exception {
		// Each SCRIPT text carries queueName parameters. Tenant 1's script names VQ_Sales and
		// VQ_Help, and tenant 2's names VQ_Other with a trailing '&'. The agent groups add Q_Group
		// and Q_Group2.
		TestDatabase.reset(
				"INSERT INTO cfg_language (KEY_WORD, ENGLISH, FRENCH) VALUES ('Name', 'Name', 'Nom'), ('Operator must be b/w operands', 'Operator must be between operands', 'Operateur entre operandes')",
				"INSERT INTO cfg_routing_script (TENANT_DBID, SCRIPT_NAME, SCRIPT) VALUES (1, 'Sales<1>', 'a=1&queueName=VQ_Sales&queueName=VQ_Help&b=2'), (2, 'Other', 'queueName=VQ_Other&')",
				"INSERT INTO cfg_agent_group (TENANT_DBID, NAME, QUEUE) VALUES (1, 'Group A', 'Q_Group'), (2, 'Group Z', 'Q_Group2')");
	}

	@Before
	public void open() {
		data = new beanManagerData();
		// openConnection reports success as a boolean, and the test fails early if no connection
		// was obtained.
		assertTrue(data.openConnection());
	}

	@After
	public void close() {
		data.closeConnection();
	}

	@Test
	public void dataAccessReadsAndWritesThroughJndi() throws Exception {
		assertTrue(data.executeModification("INSERT INTO cfg_tenant (NAME) VALUES ('T1')"));
		// A second 'Name' key word is expected to be rejected by the seeded row.
		// executeModification reports that as false instead of throwing.
		assertFalse(data.executeModification("INSERT INTO cfg_language (KEY_WORD) VALUES ('Name')"));
		ResultSet rs = data.executeFromString("SELECT NAME FROM cfg_tenant");
		assertTrue(rs.next());
		assertEquals("T1", rs.getString(1));

		PreparedStatement ps = data.buildPreparedStatement("UPDATE cfg_tenant SET NAME=? WHERE NAME='T1'");
		ps.setString(1, "T2");
		assertEquals(1, ps.executeUpdate());

		// A NULL column comes back as an empty string in the row map, as the NOTHING check below
		// shows.
		Vector rows = data.executeFromStringToVector("SELECT DBID, NAME, NULL AS NOTHING FROM cfg_tenant");
		assertEquals(1, rows.size());
		HashMap row = (HashMap) rows.elementAt(0);
		assertEquals("T2", row.get("NAME"));
		assertEquals("", row.get("NOTHING"));
		// A failing query yields null instead of an exception.
		assertNull(data.executeFromString("SELECT * FROM no_such_table"));
	}

	@Test
	public void wordsAreTranslatedOrMarked() {
		// The key word is matched regardless of case. The second argument names the language
		// column, and the one-argument form uses ENGLISH.
		assertEquals("Nom", data.getWord("name", "FRENCH"));
		assertEquals("Name", data.getWord("NAME"));
		// A missing word is returned wrapped with the word and the language so it shows up on
		// screen.
		assertEquals("Untranslated[Unknown][ENGLISH]", data.getWord("Unknown"));
		// An unknown language column makes the query fail, which is flagged with SQLERR in the
		// marker.
		assertEquals("Untranslated(SQLERR)[Name][GERMAN]", data.getWord("Name", "GERMAN"));
		assertEquals("", data.getWord(""));
		// With no default language, the one-argument lookup gives the NO_DEFAULT_LANG marker
		// instead of querying.
		data.setDefaultLanguage("");
		assertEquals("Untranslated[NO_DEFAULT_LANG]", data.getWord("Name"));
	}

	@Test
	public void userRightsAcceptOnlyTheTrueWords() {
		HashMap<String, String> rights = new HashMap<String, String>();
		rights.put("forms", "on");
		rights.put("lists", "no");
		Vector<HashMap<String, String>> rows = new Vector<HashMap<String, String>>();
		rows.add(rights);
		// Only "on" counts as granted. "no" and a right absent from the map both give false.
		assertTrue(data.userHasRight(rows, "forms"));
		assertFalse(data.userHasRight(rows, "lists"));
		assertFalse(data.userHasRight(rows, "popups"));
		// The overload with an extra int argument answers false here, even for the granted "forms"
		// right.
		assertFalse(data.userHasRight(rows, "forms", 1));
	}

	@Test
	public void queuesComeFromScriptsAndGroups() {
		// "x" matches no tenant, so every queue is listed. Script names, queueName parameters and
		// group queues are merged, sorted by plain string order and joined with '|'. "Other" sorts
		// before "Q_Group" and "VQ_*" last, and the trailing '&' adds no empty entry.
		assertEquals("Other|Q_Group|Q_Group2|Sales<1>|VQ_Help|VQ_Other|VQ_Sales", data.getQueuesString("x"));
		assertEquals("Q_Group|Sales<1>|VQ_Help|VQ_Sales", data.getQueuesString("1"));
		assertEquals("Other|Q_Group2|VQ_Other", data.getQueuesString("2"));
		// The option whose value equals the argument is marked selected. Names are HTML-escaped in
		// both the value and the text.
		String options = data.getQueuesHTMLSelectBox("VQ_Help");
		assertTrue(options.contains("<OPTION value='Sales&lt;1&gt;' >Sales&lt;1&gt;</OPTION>"));
		assertTrue(options.contains("<OPTION value='VQ_Help' selected='selected'>VQ_Help</OPTION>"));
		// Seven distinct queues give seven option lines.
		assertEquals(7, options.split("\n").length);
	}

	@Test
	public void nameAvailabilityIgnoresOwnRowAndOtherTenants() {
		// -1 excludes no row, so the existing "Group A" is taken. Excluding its own DBID 1 frees
		// the name, and so does asking under tenant 2.
		assertFalse(data.nameAvailable("Group A", -1, "cfg_agent_group"));
		assertTrue(data.nameAvailable("Group A", 1, "cfg_agent_group"));
		assertTrue(data.nameAvailable("Group A", -1, "cfg_agent_group", 2));
		assertTrue(data.nameAvailable("Group B", -1, "cfg_agent_group"));
	}

	@Test
	public void alertConditionsAreChecked() {
		// Brackets must balance and each operator must sit between two operands. Variables start
		// with '$'.
		assertTrue(data.isValidExpression("($calls > 3) = ($waiting < 2)"));
		assertFalse(data.isValidExpression("(a = b"));
		// The bracket message has no cfg_language row, so it comes back wrapped as untranslated.
		assertEquals("Untranslated[Too many open brackets in alert condition(s)][ENGLISH]", data.getValidationErrorMsg());
		assertFalse(data.isValidExpression("a = b)"));
		assertFalse(data.isValidExpression("a b"));
		assertFalse(data.isValidExpression("a = "));
		// The seeded key word translates this message, and the offending operator is appended in
		// brackets.
		assertEquals("Operator must be between operands (=)", data.getValidationErrorMsg());
		assertFalse(data.isValidExpression("= 5"));
		assertEquals("Operator must be between operands (=)", data.getValidationErrorMsg());
		assertFalse(data.isValidExpression("a > "));
		assertFalse(data.isValidExpression("a < "));

		// Both lines are scanned. The '$' is stripped and the repeated $calls appears once, and
		// the list is sorted because the method's order is not asserted.
		ArrayList<String> vars = data.getExpressionVariables("($calls>3)=$waiting\n$calls");
		vars.sort(null);
		assertEquals(Arrays.asList("calls", "waiting"), vars);
		assertTrue(data.areValidVariables(vars, new ArrayList<String>(Arrays.asList("waiting", "calls", "agents"))));
		assertFalse(data.areValidVariables(vars, new ArrayList<String>(Arrays.asList("calls"))));
		// After a failed check, the error message holds the variable missing from the allowed
		// list.
		assertEquals("waiting", data.getValidationErrorMsg());
		// All five characters <, >, ", & and ' are turned into entities.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&#39;", data.protectHTMLString("<a href=\"x\">&'"));
	}

	@Test
	public void yearOptionsRunFrom2004ToThisYear() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Options run from 2004 up to the current year, and only the last is selected.
		String options = data.buildYearSelectOptions();
		assertTrue(options.startsWith("<option value='2004'>2004</option>"));
		assertTrue(options.endsWith("<option value='" + year + "' selected='selected'>" + year + "</option>"));
		// Splitting on the closing tag yields one piece per option, year - 2004 + 1 in all.
		assertEquals(year - 2004 + 1, options.split("</option>").length);
	}
}
