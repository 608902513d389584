/*
 * Exercises the quality-evaluation beans against a freshly built MySQL test database: answer
 * scales, score labels, forms with their groups, campaigns and queues, group conditions, and
 * recording evaluations. Before each test the database is rebuilt from the schema with a few seed
 * rows, and a beanManagerData connection is opened; it is closed after each test. Each test saves
 * through the caret-, pipe- and hash-delimited strings the beans parse. It then checks the result
 * by building new bean instances or by querying TestDatabase directly, so what is asserted is the
 * stored rows rather than in-memory state.
 */
package jalroRio.ressources;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QualityEvaluationTest {

	/**
	 * Connection holder shared by the Form constructors; opened before and closed after every
	 * test.
	 */
	private beanManagerData pageData;

	@Before
	public void createDatabase() throws Exception {
		// Tenant 1 gets three campaigns, and form 50 already uses one of them, so a new form for
		// tenant 1 is expected to list two. The routing script names queueName twice, which gives
		// the two queues VQ1 and VQ2.
		TestDatabase.reset(
				"INSERT INTO cfg_language (KEY_WORD, ENGLISH) VALUES ('Name', 'Name'), ('Description', 'Description'), ('Add Details', 'Add Details')",
				"INSERT INTO cfg_campaign (DBID, TENANT_DBID, NAME) VALUES (1, 1, 'Winter'), (2, 1, 'Summer'), (3, 1, 'Taken'), (4, 2, 'Elsewhere')",
				"INSERT INTO cfg_routing_script (DBID, TENANT_DBID, SCRIPT_NAME, SCRIPT) VALUES (1, 1, 'Main', 'a=1&queueName=VQ1&queueName=VQ2&b=2')",
				"INSERT INTO cfg_evltn_form (dbid, tenant_dbid, name, description, state) VALUES (50, 1, 'Other form', '', 1)",
				"INSERT INTO cfg_evltn_campaign_form (form_dbid, campaign_dbid) VALUES (50, 3)");
		pageData = new beanManagerData();
		pageData.openConnection();
	}

	@After
	public void close() {
		// Only the connection is released here; the next reset drops and recreates the whole
		// database.
		pageData.closeConnection();
	}

	@Test
	public void answerScaleIsSavedUpdatedLoadedAndDeleted() throws Exception {
		Answer answer = new Answer();
		// An empty first field asks for a new scale. In the header, name and description come
		// third and fourth, the style value sixth and the max score eighth. After the pipe,
		// records separated by "^^" each hold a detail's dbid, name, description and score.
		String dbid = answer.saveData("^1^Yes/No^Binary^1^1^0^10|^Yes^Good^10^^No^Bad^0");
		assertEquals("2", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_answer_details WHERE answer_dbid=" + dbid));
		// The stored dbid of the Yes detail must be posted back so that the update changes that
		// row instead of adding a new one.
		String yes = TestDatabase.value("SELECT dbid FROM cfg_evltn_answer_details WHERE name='Yes'");
		// A header that starts with the existing dbid updates that scale and returns the same
		// dbid; here the style goes from 1 to 2 and the max score from 10 to 20.
		assertEquals(dbid, answer.saveData(dbid + "^1^Yes-No^Binary2^1^2^0^20|" + yes + "^Yes!^Good^20"));

		Answer loaded = new Answer(dbid);
		assertEquals("Yes-No", loaded.getName());
		assertEquals("Binary2", loaded.getDescription());
		assertEquals(2, loaded.getStyleValue());
		assertEquals(20, loaded.getMaxScore());
		// The No detail was left out of the update, so it is removed and only the renamed Yes
		// detail remains.
		assertEquals(1, loaded.getAnswerDetail().size());
		assertEquals("Yes!", loaded.getAnswerDetail().get(0).getName());
		assertTrue(loaded.getStyle().contains("<option value='2'>Radio buttons</option>"));
		// No question uses the scale yet, so answerForm reports false.
		assertFalse(loaded.answerForm(dbid));

		// Links the scale to question 7, which sits in group 8 of the active form 50.
		TestDatabase.execute("INSERT INTO cfg_evltn_question (dbid, answer_dbid) VALUES (7, " + dbid + ")",
				"INSERT INTO cfg_evltn_group_question (dbid, form_dbid) VALUES (8, 50)",
				"INSERT INTO cfg_evltn_group_question_details (question_dbid, group_dbid) VALUES (7, 8)");
		assertTrue(new Answer(dbid).answerForm(dbid));
		TestDatabase.execute("UPDATE cfg_evltn_form SET state=0");
		// With every form set to state 0 the same link no longer counts, so only active forms make
		// answerForm true.
		assertFalse(new Answer(dbid).answerForm(dbid));

		answer.deleteAnswersList(dbid);
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_answer"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_answer_details"));
		// The question row is kept, but its answer_dbid reads back as NULL once the scale is
		// deleted.
		assertNull(TestDatabase.value("SELECT answer_dbid FROM cfg_evltn_question"));
	}

	@Test
	public void answerTextsWithQuotesAreSaved() throws Exception {
		Answer answer = new Answer();
		// Apostrophes in both the header description and a detail description must come back
		// unchanged.
		String dbid = answer.saveData("^1^Yes/No^Customer's view^1^1^0^10|^Yes^It's good^10");
		Answer loaded = new Answer(dbid);
		assertEquals("Customer's view", loaded.getDescription());
		assertEquals("It's good", loaded.getAnswerDetail().get(0).getDescription());
		String yes = loaded.getAnswerDetail().get(0).getDbid();
		// The existing detail is sent with its dbid and a new one with an empty dbid, so the
		// update keeps one detail and adds the other.
		assertEquals(dbid, answer.saveData(dbid + "^1^Yes/No^Agent's view^1^1^0^10|" + yes + "^Yes^That's fine^10^^No^Won't do^0"));
		loaded = new Answer(dbid);
		assertEquals("Agent's view", loaded.getDescription());
		assertEquals(2, loaded.getAnswerDetail().size());
		assertEquals("That's fine", loaded.getAnswerDetail().get(0).getDescription());
	}

	@Test
	public void scoreLabelIsSavedUpdatedLoadedAndDeleted() throws Exception {
		Label label = new Label();
		// Label header: name, description, state. Each detail after the pipe holds dbid, name,
		// description, lower and upper percentage; the two ranges here are 0–49 and 50–100.
		String dbid = label.saveData("^1^Quality^Ranges^1|^Poor^Low^0^49^^Good^High^50^100");
		Label loaded = new Label(dbid);
		assertEquals("Quality", loaded.getName());
		assertEquals(2, loaded.getLabelDetail().size());
		String poor = loaded.getLabelDetail().get(0).getDbid();

		// The update sets state 0, keeps only Poor with its dbid, and raises its upper bound from
		// 49 to 59, so Good is removed.
		assertEquals(dbid, label.saveData(dbid + "^1^Quality2^Ranges^0|" + poor + "^Poor^Low^0^59"));
		loaded = new Label(dbid);
		assertEquals("Quality2", loaded.getName());
		assertEquals("0", loaded.getState());
		assertEquals(1, loaded.getLabelDetail().size());
		assertEquals("59", loaded.getLabelDetail().get(0).getTo_prc());

		label.deleteLabelsList(dbid);
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_label"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_label_details"));

		// a detail sent without its upper bound breaks the save: nothing of the label stays
		assertNull(label.saveData("^1^Broken^Ranges^1|^Poor^Low^0^"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_label"));
	}

	@Test
	public void formIsCreatedUpdatedLoadedAndDeleted() throws Exception {
		// A stored scale is needed so that the later question can point at it.
		String answer = new Answer().saveData("^1^Yes/No^Binary^1^1^0^10|^Yes^Good^10");
		Form newForm = new Form("1", pageData);
		assertEquals(2, newForm.getListCampaign().size());
		assertEquals(2, newForm.getListQueues().size());
		// Names of the tenant's existing forms come back joined, each one followed by "~".
		assertEquals("Other form~", newForm.getListName());

		// Sections split by "|" are header, groups, questions, campaigns, queues and conditions.
		// Sub is sent with "2^1" and ends up with Group 1 as its parent, as the next check shows.
		// Campaign 1 and queue VQ1 of routing script 1 are attached.
		String dbid = newForm.saveData("^1^Form A^First^1^0|^1^0^Group 1^G1 desc^^2^1^Sub^Sub desc||1|1^VQ1|");
		assertEquals(dbid, newForm.getIdFromName("Form A"));
		assertNull(newForm.getIdFromName("Form B"));
		String g1 = TestDatabase.value("SELECT dbid FROM cfg_evltn_group_question WHERE name='Group 1'");
		String g2 = TestDatabase.value("SELECT dbid FROM cfg_evltn_group_question WHERE name='Sub'");
		assertEquals(g1, TestDatabase.value("SELECT parent_group_dbid FROM cfg_evltn_group_question WHERE dbid=" + g2));

		// Both groups are posted with their dbids, and a question that uses the scale is added to
		// Sub. Campaign 2 and VQ2 replace campaign 1 and VQ1, and a condition of type 1 is added
		// on Sub.
		assertEquals(dbid, newForm.saveData(dbid + "^1^Form A^Updated^1^0|" + g1 + "^1^0^Group 1^G1 desc^" + g2 + "^2^1^Sub^Sub desc|"
				+ g2 + "^^Is polite?^" + answer + "^^^1^1|2|1^VQ2|" + g2 + "^^1^Not applicable cond"));

		Form form = new Form(dbid, "1", pageData);
		assertEquals("Updated", form.getDescription());
		assertEquals("1", form.isActive());
		assertEquals(2, form.getQuestionQroup().size());
		String html = form.getQuestionGroupHTML();
		// Each group's hidden value reads dbid^n^m with the two numbers sent for it, and Sub's
		// table questionGrpId1 comes before Sub's name input.
		assertTrue(html.startsWith("<table id='questionGrpId0'><tr>"));
		assertTrue(html.contains("value='" + g1 + "^1^0'"));
		assertTrue(html.contains("value='" + g2 + "^2^1'"));
		assertTrue(html.indexOf("<table id='questionGrpId1'><tr>") < html.indexOf("value=\"Sub\""));
		assertEquals(2, form.getListCampaign().size());
		assertTrue(form.getListCampaign().get(1).getActive());
		// The campaign list keeps all of the tenant's free campaigns, flagging only Summer, the
		// one now attached, as active.
		assertFalse(form.getListCampaign().get(0).getActive());
		assertEquals("VQ1", form.getListQueues().get(0).getQueueName());
		assertFalse(form.getListQueues().get(0).getActive());
		assertTrue(form.getListQueues().get(1).getActive());
		assertEquals(1, form.getListAnswer().size());
		// The evaluation table is empty here, so this reads "0".
		assertEquals("0", form.getExitingEval());
		assertTrue(form.getDependencyType().contains("<option value='1'>Not applicable</option>"));
		QuestionGroup sub = form.getQuestionQroup().get(1);
		assertEquals("Is polite?", sub.getQuestion().get(0).getDescription());
		assertEquals("Not applicable cond", sub.getDependency().get(0).getDescription());

		form.deleteForm(dbid);
		// Only form 50 remains. Every group, question, link, condition and queue row of the
		// deleted form is gone, while form 50's campaign link stays.
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_form"));
		for (String table : new String[] { "cfg_evltn_group_question", "cfg_evltn_question", "cfg_evltn_group_question_details", "cfg_evltn_dependencies_parameters", "cfg_evltn_queue_form" })
			assertEquals(table, "0", TestDatabase.value("SELECT COUNT(*) FROM " + table));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_campaign_form"));
	}

	@Test
	public void formKeepsQuotedQueuesAndGroupNamesAndSavesNothingWhenASaveFails() throws Exception {
		// The apostrophe is doubled only inside the SQL literal, so the script stores the queue
		// name with a single apostrophe.
		TestDatabase.execute("INSERT INTO cfg_routing_script (DBID, TENANT_DBID, SCRIPT_NAME, SCRIPT) VALUES (2, 1, 'Care', 'a=1&queueName=Bob's queue&b=2')".replace("Bob's", "Bob''s"));
		Form newForm = new Form("1", pageData);
		// The second routing script adds a third queue, read back with its apostrophe intact.
		assertEquals(3, newForm.getListQueues().size());
		assertEquals("Bob's queue", newForm.getListQueues().get(2).getQueueName());
		// The group name has double quotes and the description angle brackets; the question and
		// campaign sections are empty, and the queue is given by script 2 and its quoted name.
		String dbid = newForm.saveData("^1^Form A^First^1^0|^1^0^Say \"hi\"^A <b> group|||2^Bob's queue|");
		assertEquals("Bob's queue", TestDatabase.value("SELECT queue_name FROM cfg_evltn_queue_form WHERE form_dbid=" + dbid));
		Form form = new Form(dbid, "1", pageData);
		assertTrue(form.getListQueues().get(2).getActive());
		String html = form.getQuestionGroupHTML();
		// Both texts come back HTML-escaped inside the value attributes.
		assertTrue(html.contains("value=\"Say &quot;hi&quot;\""));
		assertTrue(html.contains("value=\"A &lt;b&gt; group\""));

		// a question sent without its order breaks the save: nothing of the form stays
		assertNull(newForm.saveData("^1^Form B^Second^1^0|^1^0^Group^desc|^^Is polite?^1^^^1^|||"));
		assertNull(newForm.getIdFromName("Form B"));
		// Only Form A's group remains, so the group written before the failing question is undone
		// as well.
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM cfg_evltn_group_question"));
	}

	@Test
	public void groupSettingsAndConditionsAreSaved() throws Exception {
		// Group 8 gets two questions linked through detail rows 11 and 12, and two conditions, 30
		// and 31. Of the two labels only label 4 is active.
		TestDatabase.execute("INSERT INTO cfg_evltn_group_question (dbid, form_dbid, name) VALUES (8, 50, 'G')",
				"INSERT INTO cfg_evltn_question (dbid, description) VALUES (1, 'Q1'), (2, 'Q2')",
				"INSERT INTO cfg_evltn_group_question_details (dbid, question_dbid, group_dbid) VALUES (11, 1, 8), (12, 2, 8)",
				"INSERT INTO cfg_evltn_dependencies_parameters (dbid, group_dbid, description, dependency_dbid) VALUES (30, 8, 'Cond', 1), (31, 8, 'Other', 2)",
				"INSERT INTO cfg_evltn_label (dbid, tenant_dbid, name, state) VALUES (4, 1, 'Active', 1), (5, 1, 'Inactive', 0)");
		QuestionGroup group = new QuestionGroup("8");
		assertEquals("G", group.getName());
		assertEquals(2, group.getQuestion().size());
		assertEquals("12", group.getQuestion().get(1).getQuesDetail());
		assertEquals(2, group.getDependency().size());
		// Only the active label is offered to the group.
		assertEquals(1, group.getLabel().size());
		// The arguments come back, in order, as comment flag, column count, row count, total flag
		// and label dbid.
		group.insertUpdate("1", "40", "3", "1", "4");
		group = new QuestionGroup("8");
		assertEquals("1", group.getFcomment());
		assertEquals("40", group.getColsnbr());
		assertEquals("3", group.getRowsnbr());
		assertEquals("1", group.getFtotal());
		assertEquals("4", group.getLabelDbid());
		TestDatabase.execute("RENAME TABLE cfg_evltn_group_question TO moved");
		// With the group table renamed away the update cannot run, and insertUpdate reports false;
		// the table is restored right after.
		assertFalse(group.insertUpdate("0", "", "", "0", ""));
		TestDatabase.execute("RENAME TABLE moved TO cfg_evltn_group_question");
		// Loading a single condition replaces the list, leaving only condition 31.
		group.loadDependency("31");
		assertEquals("Other", group.getDependency().get(0).getDescription());
		assertEquals(1, group.getDependency().size());

		Dependency dependency = new Dependency("30");
		// The header holds an ignored first field, the condition dbid and the score. Each relation
		// after the pipe holds its dbid, group-question detail and answer detail; an empty dbid
		// adds a relation.
		dependency.saveNotAppData("x^30^50|^11^100");
		dependency = new Dependency("30");
		assertEquals("50", dependency.getPrcScore());
		DependencyDetails relation = dependency.getDependencyDetails().get(0);
		assertEquals("11", relation.getGroupQuestionDetailDbid());
		// The existing relation is rewritten to 12/101 and a new one 11/102 is added, and the
		// rewritten one is listed first.
		dependency.saveNotAppData("x^30^60|" + relation.getDbid() + "^12^101^^11^102");
		dependency = new Dependency("30");
		assertEquals(2, dependency.getDependencyDetails().size());
		assertEquals("12", dependency.getDependencyDetails().get(0).getGroupQuestionDetailDbid());
		assertEquals("101", dependency.getDependencyDetails().get(0).getAnswerDetailDbid());

		// The header holds, after the condition dbid, the operator, the max-score percentage and
		// the score.
		dependency.saveCondTotalGroup("x^30^>^80^70");
		dependency = new Dependency("30");
		assertEquals(">", dependency.getOperator());
		assertEquals("80", dependency.getPrcMaxScore());
		assertEquals("70", dependency.getPrcScore());

		// The condition stores hidden question 11 with answer 100, and the part after the pipe
		// replaces the earlier two relations with a single one, to detail 12.
		dependency.saveHiddenQuestion("x^30^11^100|x^12");
		dependency = new Dependency("30");
		assertEquals("11", dependency.getGroupQuestionDetailDbid());
		assertEquals("100", dependency.getAnswerDetailDbid());
		assertEquals(1, dependency.getDependencyDetails().size());
		assertEquals("12", dependency.getDependencyDetails().get(0).getGroupQuestionDetailDbid());

		// a hidden question chosen without its answer, then every relation removed
		dependency.saveHiddenQuestion("x^30^12^|x^11");
		assertEquals("12", new Dependency("30").getGroupQuestionDetailDbid());
		assertEquals("11", new Dependency("30").getDependencyDetails().get(0).getGroupQuestionDetailDbid());
		// An empty section after the pipe removes every relation while the score is still updated,
		// here to 40.
		dependency.saveNotAppData("x^30^40|");
		assertEquals("40", new Dependency("30").getPrcScore());
		assertEquals(0, new Dependency("30").getDependencyDetails().size());
	}

	@Test
	public void recordingEvaluationFindsItsFormThenInsertsOnceAndUpdates() throws Exception {
		// Recording 100 has an agent with a person row, 101 an agent with no person row, and 102
		// no agent at all. Track T1 leads through campaign Winter to form 60 and track T2 through
		// queue VQ1 to form 61; form 62 is predefined. Group 70 holds question 90 (detail 95), has
		// child group 71 and a condition tied to detail 95.
		TestDatabase.execute("INSERT INTO cfg_user (DBID, USERNAME) VALUES (5, 'jdoe')",
				"INSERT INTO cfg_person (TENANT_DBID, LAST_NAME, FIRST_NAME, LOGIN_ID) VALUES (1, 'Roy', 'Anne', 'aroy')",
				"INSERT INTO qms_agent_conversation (dbid, path, filename, phone_number, AGT_ID) VALUES (100, '/rec', 'a.wav', '5145550001', 'aroy'), (101, '', '', '', 'ghost'), (102, '', '', '', '')",
				"INSERT INTO cfg_evltn_form (dbid, tenant_dbid, name, description, state, predefined) VALUES (60, 1, 'By campaign', '', 1, 0), (61, 1, 'By queue', '', 1, 0), (62, 1, 'Predefined', '', 1, 1)",
				"INSERT INTO cfg_evltn_campaign_form (form_dbid, campaign_dbid) VALUES (60, 1)",
				"INSERT INTO datamart_cmp_call_list_details (tracknum, campaign_name) VALUES ('T1', 'Winter')",
				"INSERT INTO cfg_evltn_queue_form (form_dbid, routing_script_dbid, queue_name) VALUES (61, 1, 'VQ1')",
				"INSERT INTO datamart_queue_details (tracknum, queue_type, associated_routing_script, queue) VALUES ('T2', 'VIRTUAL', 'Main', 'VQ1')",
				"INSERT INTO cfg_evltn_label (dbid, tenant_dbid, name, state) VALUES (4, 1, 'Scores', 1)",
				"INSERT INTO cfg_evltn_label_details (dbid, label_dbid, name, from_prc, to_prc) VALUES (41, 4, 'Low', 0, 59), (42, 4, 'High', 60, 100)",
				"INSERT INTO cfg_evltn_group_question (dbid, form_dbid, name, parent_group_dbid, display_total, label_dbid) VALUES (70, 60, 'Top', 0, 1, 4), (71, 60, 'Child', 70, 0, 0), (72, 60, 'Second', 0, 0, 0)",
				"INSERT INTO cfg_evltn_answer (dbid, tenant_dbid, name, display_style_dbid, min_score_value, max_score_value) VALUES (80, 1, 'Scale', 1, 0, 10)",
				"INSERT INTO cfg_evltn_answer_details (dbid, answer_dbid, name, score) VALUES (81, 80, 'Good', 10), (82, 80, 'Bad', 0)",
				"INSERT INTO cfg_evltn_question (dbid, description, answer_dbid, question_order) VALUES (90, 'Greets?', 80, 1)",
				"INSERT INTO cfg_evltn_group_question_details (dbid, question_dbid, group_dbid) VALUES (95, 90, 70)",
				"INSERT INTO cfg_evltn_dependencies_parameters (dbid, group_dbid, description, dependency_dbid) VALUES (96, 70, 'Cond', 1)",
				"INSERT INTO cfg_evltn_dependencies_relations (dependencies_parameter_dbid, group_question_detail_dbid) VALUES (96, 95)");
		// T2 is only in the queue details, so the queue-linked form 61 is chosen.
		assertEquals("61", new RecordingEvaluation("101", "T2", "ghost", "1", "1", "10.0.0.1", "5").getFormId());
		// T3 matches neither a campaign nor a queue, so the predefined form 62 is used.
		assertEquals("62", new RecordingEvaluation("102", "T3", "", "1", "1", "10.0.0.1", "5").getFormId());

		RecordingEvaluation evaluation = new RecordingEvaluation("100", "T1", "aroy", "1", "1", "10.0.0.1", "5");
		assertEquals("60", evaluation.getFormId());
		assertEquals("By campaign", evaluation.getFormName());
		// No evaluation is stored for the recording yet, so the id is empty.
		assertEquals("", evaluation.getEvalId());
		assertEquals("a.wav", evaluation.getFilename());
		// Groups are listed with a child right after its parent, so Child (level 1) comes between
		// Top and Second.
		assertEquals(3, evaluation.getEvaluationdetails().size());
		EvaluationDetails top = evaluation.getEvaluationdetails().get(0);
		assertEquals("Top", top.getQuestgroupName());
		assertEquals(0, top.getLevel());
		assertEquals("Child", evaluation.getEvaluationdetails().get(1).getQuestgroupName());
		assertEquals(1, evaluation.getEvaluationdetails().get(1).getLevel());
		assertEquals("Second", evaluation.getEvaluationdetails().get(2).getQuestgroupName());
		assertEquals(1, top.getListquestionanswer().size());
		assertEquals("95", top.getListquestionanswer().get(0).getQuestiondbid());
		assertEquals(2, top.getListquestionanswer().get(0).getAnswer().getAnswerDetail().size());
		assertEquals(1, top.getAllCountDepDet());
		// Label 4, used by group Top, has two ranges.
		assertEquals(2, evaluation.getMaxLabelCount());
		assertEquals("jdoe", evaluation.getUserName());
		// The agent name is built from the person row as "last , first"; an agent with no person
		// row is shown by login.
		assertEquals("Roy , Anne", evaluation.getAgentName());
		assertEquals("ghost", new RecordingEvaluation("101", "T2", "ghost", "1", "1", "10.0.0.1", "5").getAgentName());

		// Records are split by "^" and fields by "#": row dbid (0 for new), group, question detail
		// (0 for the group row), answer detail, comment, score and max score. A first save returns
		// 1.
		assertEquals(1, evaluation.insertUpdateEvaluation("0#70#0#0#Top comment#7#10^0#70#95#81#Fine#10#10"));
		// The recording already has its evaluation, so this call returns 0 and writes no new row,
		// as the counts below show.
		assertEquals(0, new RecordingEvaluation("100", "", "", "", "10.0.0.2", "6").insertUpdateEvaluation("0#70#0#0#x#1#10"));
		assertEquals("1", TestDatabase.value("SELECT COUNT(*) FROM evaluation"));
		assertEquals("2", TestDatabase.value("SELECT COUNT(*) FROM evaluation_details"));

		RecordingEvaluation stored = new RecordingEvaluation("100", "T1", "aroy", "1", "1", "10.0.0.3", "5");
		assertEquals(evaluation.getEvalId(), stored.getEvalId());
		// Building a second instance writes nothing; the stored address is still the one from the
		// first save.
		assertEquals("10.0.0.1", TestDatabase.value("SELECT ip FROM evaluation"));
		assertEquals(1, stored.getEvaluationdetails().size());
		EvaluationDetails scored = stored.getEvaluationdetails().get(0);
		assertEquals("7", scored.getEvalscore());
		// 7 out of 10 gives 70.0; 70 lies in High's 60–100 range, so label 42 shows the score and
		// label 41 shows nothing.
		assertEquals(70.0, scored.getScoreMaxScorePrc(), 0.001);
		assertEquals("7", scored.getScoreLabel("42"));
		assertEquals("", scored.getScoreLabel("41"));
		assertEquals("Fine", scored.getListquestionanswer().get(0).getEvalcomment());

		String topRow = scored.getEvaldbid();
		String questionRow = scored.getListquestionanswer().get(0).getEvaldetdbid();
		// Posting the stored row dbids updates those rows and returns 0. The top score becomes 5,
		// the answer becomes 82, and the address becomes the third instance's.
		assertEquals(0, stored.insertUpdateEvaluation(topRow + "#70#0#0#Top#5#10^" + questionRow + "#70#95#82#Poor#0#10"));
		assertEquals("10.0.0.3", TestDatabase.value("SELECT ip FROM evaluation"));
		assertEquals("5", TestDatabase.value("SELECT score_value FROM evaluation_details WHERE dbid=" + topRow));
		assertEquals("82", TestDatabase.value("SELECT answer_detail_dbid FROM evaluation_details WHERE dbid=" + questionRow));
		// After the update, 5 out of 10 gives 50.0.
		assertEquals(50.0, new RecordingEvaluation("100", "T1", "aroy", "1", "1", "", "5").getEvaluationdetails().get(0).getScoreMaxScorePrc(), 0.001);

		// the evaluation row cannot be written: no detail is written without it
		TestDatabase.execute("DELETE FROM evaluation_details", "RENAME TABLE evaluation TO moved");
		// Without the evaluation table the save returns -1.
		assertEquals(-1, new RecordingEvaluation("101", "T2", "ghost", "1", "1", "10.0.0.1", "5").insertUpdateEvaluation("0#70#0#0#x#1#10"));
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM evaluation_details"));
	}
}
