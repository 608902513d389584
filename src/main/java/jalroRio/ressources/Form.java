/*
 * Loads one evaluation form for a tenant from the database, renders its question-group tree as
 * HTML, and writes edits back or deletes the form. The constructors fill the fields: loadData
 * reads the form row, its question groups, its evaluation count and the tenant's active answers.
 * loadDataDetails collects the campaigns and the routing-script queues that can be linked, and
 * loadDependencyTypes builds an HTML option list. saveData parses one '|'-separated string and
 * writes it inside a single transaction, calling saveQuestionGroup, saveQuestion, saveCondQues and
 * linkCampaignsAndQueues in that order. Each of these methods opens and closes its own
 * beanManagerData connection, except the save helpers, which reuse the caller's connection.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains information about an particular evaluation form
 */
public class Form {
	/**
	 * Key of the form row; "0" is kept when the form is built only from a tenant, and queries that
	 * compare against dbid then match no saved form.
	 */
	private String dbid = "0";
	private String name = "";
	private String tenantDbid = "";
	private String description = "";
	/**
	 * Count of evaluation rows that use this form, kept as the string returned by count(*).
	 */
	private String exitingEval = "0";
	/**
	 * State and predefined flags as read from the row; a null column is stored as "0".
	 */
	private String isActive = "0";
	private String isPredefined = "0";
	/**
	 * Supplies translated labels and HTML escaping to recQuestionGroupHTML, so it must be set
	 * before getQuestionGroupHTML is called.
	 */
	private beanManagerData pageData;
	/**
	 * Flat list of every group of the form; the tree shape comes only from each group's parent
	 * reference, which recQuestionGroupHTML follows.
	 */
	private Vector<QuestionGroup> questionQroup = new Vector<QuestionGroup>();
	private Vector<ListCampaign> listCampaign = new Vector<ListCampaign>();
	/**
	 * Queues parsed from routing scripts that are either free or already linked to this form; the
	 * boolean passed to ListQueues tells which.
	 */
	private Vector<ListQueues> listQueues = new Vector<ListQueues>();

	// contient la liste des answers
	private Vector<Answer> listAnswer = new Vector<Answer>();

	// pour l'affichage de l'arborescense en direct dans le html
	private int grpRowNum = 1;

	/**
	 * Concatenated <option> elements, one per row of cfg_evltn_dependencies, ready to be placed
	 * inside an HTML select.
	 */
	private String dependencyType;

	/**
	 * New instance
	 * 
	 * @param tenantDbid
	 * @param pageData
	 */
	public Form(String tenantDbid, beanManagerData pageData) {
		// Constructor for a form that has no row yet: loadData is skipped, so name, description
		// and flags keep their defaults and no groups or answers are loaded.
		questionQroup = new Vector<QuestionGroup>();
		this.tenantDbid = tenantDbid;
		loadDataDetails();
		loadDependencyTypes();
		this.pageData = pageData;
	}

	/**
	 * Call constructor based on dbid
	 * 
	 * @param dbid
	 * @param tenantDbid
	 * @param pageData
	 */
	public Form(String dbid, String tenantDbid, beanManagerData pageData) {

		questionQroup = new Vector<QuestionGroup>();
		this.tenantDbid = tenantDbid;
		this.dbid = dbid;
		// loadData runs first because it fills questionQroup, listAnswer and exitingEval, which
		// loadDataDetails does not touch. None of the load methods read pageData, so it can be
		// assigned last.
		loadData();
		loadDataDetails();
		loadDependencyTypes();
		this.pageData = pageData;
	}

	/**
	 * Retrieve type of dependency
	 */
	private void loadDependencyTypes() {
		// Rebuilds dependencyType from scratch on its own connection; on an SQLException the
		// string keeps the options appended so far, and the connection is still closed.
		String depQuery = "SELECT dbid,description FROM cfg_evltn_dependencies";
		beanManagerData databaseManagerData = new beanManagerData();
		databaseManagerData.openConnection();
		databaseManagerData.setDebug(false);
		try {

			ResultSet rs = databaseManagerData.executeFromString(depQuery);
			// Reset before appending, so the option list holds each row once and not a copy from
			// an earlier load.
			dependencyType = "";
			while (rs.next()) {
				dependencyType += "<option value='" + rs.getString("dbid") + "'>" + rs.getString("description") + "</option>";

			}
		}

		catch (SQLException e) {
			e.printStackTrace();
		}

		databaseManagerData.closeConnection();
	}

	/**
	 * Find the dbid of the form with the given name
	 * 
	 * @param name
	 * @return the dbid, or null if not found
	 */

	public String getIdFromName(String name) {
		// Looks up the form name only within this form's tenant. Returns the first matching dbid,
		// or null when there is no match or the query fails.
		String query = "SELECT dbid  FROM cfg_evltn_form WHERE name=? and tenant_dbid = ?";

		String ret = null;

		beanManagerData dbmanager = new beanManagerData();
		dbmanager.openConnection();

		ResultSet rs;

		try {
			PreparedStatement ps = dbmanager.getCon().prepareStatement(query);
			ps.setString(1, name);
			ps.setString(2, tenantDbid);
			rs = ps.executeQuery();
			if (rs.next())
				ret = rs.getString(1);
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		dbmanager.closeConnection();

		return ret;
	}

	/**
	 * List the names of the other forms of the tenant
	 * 
	 * @return the names, each followed by '~'
	 */

	public String getListName() {
		// Returns the names of the tenant's forms other than this one, each followed by '~'. For
		// example, forms "A" and "B" give "A~B~", and no other form gives "".
		String query = "SELECT name FROM cfg_evltn_form WHERE dbid <> ? and tenant_dbid = ?";

		String ret = "";

		beanManagerData dbmanager = new beanManagerData();
		dbmanager.openConnection();

		ResultSet rs;

		rs = dbmanager.executeFromString(query, dbid, tenantDbid);

		try {
			while (rs.next())
				ret = ret + rs.getString(1) + "~";
		} catch (SQLException e) {
			e.printStackTrace();
		}

		dbmanager.closeConnection();

		return ret;
	}

	/**
	 * 
	 * Load question group in html format
	 * 
	 */

	public String getQuestionGroupHTML() {

		// The row counter is reset before each render, so repeated calls number the rows the same
		// way starting at 1.
		grpRowNum = 1;

		String body = "<table id='questionGrpId0'>";
		// Top-level groups are the ones whose parent reference is "0"; their rows go into the
		// table with id questionGrpId0.
		body += recQuestionGroupHTML("0", "0");
		body += "</table>";
		return body;
	}

	/**
	 * Depth-first render: each call scans the whole vector for children of qGroup, emits a row for
	 * each one, then recurses into a nested table for that child. parentRowNum is the row number
	 * of the enclosing group, or "0" at the top.
	 */
	private String recQuestionGroupHTML(String qGroup, String parentRowNum) {
		String body = "";
		for (int i = 0; i < questionQroup.size(); i++) {
			QuestionGroup q = questionQroup.get(i);
			if (q.getQuestionParentGrp().equals(qGroup)) {
				// The hidden input value has the form dbid^rowNum^parentRowNum, the same order as
				// the first three fields that saveQuestionGroup reads. The names and descriptions
				// pass through protectHTMLString before they are placed in the value attributes.
				body += "<tr><td><img src='../img/add.gif' onclick='addQuestionGroup(this,"
						+ grpRowNum
						+ ")'></td>"
						+
						// delete
						"<td><img src='../img/delete2.gif' onclick='deleteQuesGrpRow(this,"
						+ grpRowNum
						+ ")'/></td>"
						+
						// identifiant
						"<td><input type='hidden' name='quesGprId" + grpRowNum + "' value='" + q.getDbid() + "^" + grpRowNum + "^" + parentRowNum + "'>" +
						// Name
						"</td><td>" + pageData.getWord("Name") + "</td><td>"
						+
						// value
						"<input type='text' name='quesGprName" + grpRowNum + "' size='27' value=\"" + pageData.protectHTMLString(q.getName()) + "\" onChange='questionGrpChanged()'>" +
						// description
						"</td><td>" + pageData.getWord("Description") + "</td><td>"
						+
						// value
						"<input type='text' name='quesGprDesc" + grpRowNum + "' size='27' value=\"" + pageData.protectHTMLString(q.getDescription()) + "\" onChange='enableUpdateButton(true)'>"
						// Add details
						+ pageData.getWord("Add Details") + "<img src='../img/details.gif'" + " onclick='openGrpDetail(" + q.getDbid() + "," + grpRowNum + ")'>"
						// end
						+ "</td></tr>";
				// sub table
				body += "<tr><td></td><td colspan='10'><table id='questionGrpId" + (grpRowNum) + "'>";
				// The current row number is passed as the children's parent and then incremented.
				// For example, group A takes row 1 and opens questionGrpId1, then its child B
				// takes row 2 with parent row 1.
				body += recQuestionGroupHTML(q.getDbid(), (grpRowNum++) + "");
				body += "</table></td></tr>";
			}
		}

		return body;
	}

	/**
	 * Reads everything on one connection. An SQLException stops the remaining queries, but the
	 * connection is still closed and the fields read so far are kept.
	 */
	private void loadData() {
		String query = "SELECT name,description,state,predefined  FROM cfg_evltn_form WHERE dbid=?";

		beanManagerData dbmanager = new beanManagerData();
		dbmanager.openConnection();

		ResultSet rs;

		rs = dbmanager.executeFromString(query, this.dbid);

		try {
			if (rs.next()) {
				this.name = rs.getString("name");
				this.description = rs.getString("description");
				// Null state or predefined columns become "0", so isActive and isPredefined return
				// a non-null string when a row was found.
				this.isActive = rs.getString("state") == null ? "0" : rs.getString("state");
				this.isPredefined = rs.getString("predefined") == null ? "0" : rs.getString("predefined");

			}

			// recuperation des groups de question
			rs = dbmanager.executeFromString("SELECT dbid FROM cfg_evltn_group_question where form_dbid =?  order by dbid ASC", this.dbid);
			// Groups are ordered by dbid ascending, so the vector, and the sibling order in the
			// HTML, follow creation order.
			while (rs.next())
				questionQroup.addElement(new QuestionGroup(rs.getString("dbid")));

			// is there an existing evaluation with the current form
			rs = dbmanager.executeFromString("select count(*) from evaluation where form_dbid = ?", dbid);
			// A count greater than zero is shown through getExitingEval.
			if (rs.next())
				exitingEval = rs.getString(1);

			// list answer
			rs = dbmanager.executeFromString(" select dbid from cfg_evltn_answer where state = 1 and tenant_dbid = ?", this.tenantDbid);
			// The answers loaded here are the tenant's rows with state 1, not answers tied to this
			// form.
			while (rs.next())
				listAnswer.addElement(new Answer(rs.getString("dbid")));

		} catch (SQLException e) {
			e.printStackTrace();
		}

		dbmanager.closeConnection();

	}

	/**
	 * Load details.
	 */
	public void loadDataDetails() {

		beanManagerData dbmanager = new beanManagerData();
		dbmanager.openConnection();

		ResultSet rs = null;
		try {

			// campaign list
			rs = dbmanager.executeFromString(" select dbid from `cfg_campaign` where tenant_dbid = ? and not EXISTS "
					+ " (select 1 from `cfg_evltn_campaign_form` " + " where campaign_dbid = dbid and form_dbid <> ? )", tenantDbid, dbid);

			// The query keeps the tenant's campaigns for which the NOT EXISTS subquery on
			// cfg_evltn_campaign_form finds no row with a form other than this one.
			while (rs.next())
				listCampaign.addElement(new ListCampaign(rs.getString("dbid")));

			// queues list
			rs = dbmanager.executeFromString(" select DBID,SCRIPT,SCRIPT_NAME from cfg_routing_script where TENANT_DBID = ?",
					tenantDbid);

			ResultSet rs2 = null;

			// Each routing script may name several queues; every "&queueName=" occurrence in the
			// SCRIPT text is checked against cfg_evltn_queue_form.
			while (rs.next()) {
				String script = rs.getString("SCRIPT");
				int pos = 0;

				while (script.indexOf("&queueName=", pos) != -1) {
					// The name starts 11 characters after the match, which is the length of
					// "&queueName=", and ends at the next '&'. For example, in
					// "x&queueName=Sales&y" the match is at 1, the name spans 12 to 17, and the
					// result is "Sales".
					String queue = script.substring(script.indexOf("&queueName=", pos) + 11,
							script.indexOf("&", script.indexOf("&queueName=", pos) + 1));
					// Advancing pos by one past the match start means the next search finds the
					// following occurrence rather than the same one.
					pos = script.indexOf("&queueName=", pos) + 1;

					// check if used or not
					rs2 = dbmanager
							.executeFromString(" select form_dbid from cfg_evltn_queue_form where routing_script_dbid = ?"
									+ " and queue_name = ?", rs.getString("dbid"), queue);

					// A queue linked to this form is added as selected; a queue linked to another
					// form is left out; an unlinked queue is added as not selected.
					if (rs2.next()) {
						if (this.dbid.equals(rs2.getString(1)))
							listQueues.addElement(new ListQueues(rs.getString("dbid"), queue,
									rs.getString("SCRIPT_NAME"), true));
					} else
						listQueues.addElement(new ListQueues(rs.getString("dbid"), queue, rs.getString("SCRIPT_NAME"),
								false));

				}
			}

		} catch (Exception e) {

			// A name with no '&' after it makes substring throw. Because this catch takes any
			// exception, the lists keep what was added before the failure.
			e.printStackTrace();
		}

		dbmanager.closeConnection();
	}

	/**
	 * Save form. Return Dbid of cfg_evltn_form
	 **/
	public String saveData(String formData) {
		// trailing token keeps the empty sections at the end from being dropped by split
		formData += "|hh";
		// Sections after the split are: 0 form fields, 1 groups, 2 questions, 3 campaigns, 4
		// queues, 5 conditions. The '^'-separated form fields are dbid, tenant, name, description,
		// state, predefined.
		String formMainArray[] = formData.split("\\|");
		formData = formMainArray[0];
		String formPrincipalData[] = formData.split("\\^");
		String formDbId = formPrincipalData[0];

		beanManagerData databaseManagerData = new beanManagerData();
		databaseManagerData.openConnection();
		try {
			databaseManagerData.getCon().setAutoCommit(false);
			// Marking this form predefined first clears the flag on every form of the tenant, so
			// after the save only this form of the tenant holds it.
			if (formPrincipalData[5] != null && formPrincipalData[5].equals("1"))
				databaseManagerData.executeModification("update cfg_evltn_form set predefined = '0' where tenant_dbid = ?", formPrincipalData[1]);

			// if idForm is empty then create form else update form
			if (formDbId.equals("")) {
				// An empty dbid means a new form. Its key is read back with LAST_INSERT_ID(),
				// which works because the same connection did the insert.
				PreparedStatement ps = databaseManagerData
						.getCon()
						.prepareStatement(
								"INSERT INTO cfg_evltn_form (tenant_dbid,name, description,state,predefined) VALUES(?,?,?,?,?)");
				ps.setString(1, formPrincipalData[1]);
				ps.setString(2, formPrincipalData[2]);
				ps.setString(3, formPrincipalData[3]);
				ps.setString(4, formPrincipalData[4]);
				ps.setString(5, formPrincipalData[5]);
				ps.executeUpdate();
				ps.close();
				ResultSet r = databaseManagerData.executeFromString("select LAST_INSERT_ID()");
				if (r.next()) {
					formDbId = r.getString(1);
				}

			} else {
				// The update does not change tenant_dbid; the tenant field is still used for the
				// predefined reset and for new questions.
				String UpdateFormSql = "update cfg_evltn_form set name=?, description=?, state=?, predefined=?  where dbid = ?";


				PreparedStatement ps = databaseManagerData.getCon().prepareStatement(UpdateFormSql);

				ps.setString(1, formPrincipalData[2]);
				ps.setString(2, formPrincipalData[3]);
				ps.setString(3, formPrincipalData[4]);
				ps.setString(4, formPrincipalData[5]);
				ps.setString(5, formDbId);
				ps.executeUpdate();
				ps.close();

				// A predefined form loses all its queue and campaign links here, before
				// linkCampaignsAndQueues rewrites them from sections 3 and 4.
				if (formPrincipalData[5] != null && formPrincipalData[5].equals("1")) {
					databaseManagerData
							.executeModification("delete from cfg_evltn_queue_form where form_dbid = ?", formDbId);
					databaseManagerData.executeModification("delete from cfg_evltn_campaign_form where form_dbid = ?",
							formDbId);
				}

			}

			// Groups are saved first, and groups removed by the user are deleted with their
			// questions and conditions, before sections 2 and 5 are written against group dbids.
			saveQuestionGroup(formDbId, databaseManagerData, formMainArray[1]);

			// save question here
			saveQuestion(formMainArray[2], formPrincipalData[1], formDbId, databaseManagerData);

			// save condition and question for display tree
			saveCondQues(formMainArray[5], formPrincipalData[1], formDbId, databaseManagerData);

			// The commit covers every step, so any exception in the helpers or an index out of
			// range in the parsed arrays rolls the whole save back.
			linkCampaignsAndQueues(formMainArray, formDbId, databaseManagerData);
			databaseManagerData.getCon().commit();
		}

		catch (Exception e) {

			e.printStackTrace();
			// On failure the method returns null instead of a dbid, so callers can tell a failed
			// save apart.
			formDbId = null;
			try { databaseManagerData.getCon().rollback(); } catch (Exception re) { re.printStackTrace(); }
		}

		databaseManagerData.closeConnection();

		return formDbId;
	}

	/*
	 * link the form to its campaigns and queues
	 */
	private void linkCampaignsAndQueues(String formMainArray[], String formDbId, beanManagerData databaseManagerData) throws SQLException {
		// Campaign links are rewritten in full: all links of the form are deleted, then one row is
		// inserted per '^'-separated campaign dbid. An empty section leaves the form with no
		// campaign links.
		String campaignArray[] = formMainArray[3].split("\\^");
		databaseManagerData.executeModification("delete from  `cfg_evltn_campaign_form` where  form_dbid = ?",
				formDbId);
		// insertion des id des campaigns
		for (int i = 0; !formMainArray[3].equals("") && i < campaignArray.length; i++) {

			databaseManagerData
					.executeModification("INSERT INTO cfg_evltn_campaign_form (form_dbid,campaign_dbid) values (?,?)",
							formDbId, campaignArray[i]);

		}

		// manipulate queue
		String formQueuesArray[] = formMainArray[4].split("\\^");

		// suppression des anciennes queues
		databaseManagerData.executeModification("delete from  cfg_evltn_queue_form where form_dbid = ?", formDbId);

		// insertion des queues (routing script dbid, queue name)
		for (int i = 0; !formMainArray[4].equals("") && i + 1 < formQueuesArray.length; i += 2) {
			// Queue entries come in pairs, routing script dbid then queue name, so
			// "7^Sales^7^Support" inserts two links. A dangling last element without its pair is
			// ignored by the i + 1 bound.
			databaseManagerData
					.executeModification("insert into cfg_evltn_queue_form(form_dbid,queue_name,routing_script_dbid) values(?,?,?)",
							formDbId, formQueuesArray[i + 1], formQueuesArray[i]);

		}
	}

	/*
	 * save question
	 */
	private void saveQuestion(String formQuestion, String tenantDbid, String formDbId,
			beanManagerData databaseManagerData) throws SQLException {

		// manipulate question array
		String formQuestionsArray[] = formQuestion.split("\\^");
		// The kept-question list starts with "0" so it can be passed to FIND_IN_SET as a comma
		// list, such as "0,12,15".
		String listQuestionDbid = "0";

		// Each question takes 8 fields: group dbid, question dbid, description, answer dbid,
		// comment width, comment height, add comment, order.
		for (int i = 0; (i + 5) < formQuestionsArray.length; i += 8) {
			// Entries with an empty description are neither saved nor added to the kept list, so
			// their existing questions fall into the delete step below.
			if (!formQuestionsArray[i + 2].equals("")) {
				String questionDbid = formQuestionsArray[i + 1];
				if (questionDbid.equals("")) {

					PreparedStatement ps = databaseManagerData
							.getCon()
							.prepareStatement(
									"insert into cfg_evltn_question(tenant_dbid,description,answer_dbid,add_comment,comment_width,comment_height,question_order) values (?,?,?,?,?,?,?)");
					ps.setString(1, tenantDbid);
					ps.setString(2, formQuestionsArray[i + 2]);
					ps.setString(3, formQuestionsArray[i + 3]);
					ps.setString(4, formQuestionsArray[i + 6]);
					// An empty width or height is stored as SQL NULL rather than an empty string.
					ps.setString(5, formQuestionsArray[i + 4].compareTo("") == 0 ? null :

					formQuestionsArray[i + 4]);
					ps.setString(6, formQuestionsArray[i + 5].compareTo("") == 0 ? null :

					formQuestionsArray[i + 5]);
					ps.setString(7, formQuestionsArray[i + 7]);
					ps.executeUpdate();
					ps.close();

					ResultSet r = databaseManagerData.executeFromString("select LAST_INSERT_ID()");
					if (r.next())
						questionDbid = r.getString(1);

					// Only new questions get a link row to their group; an updated question keeps
					// its existing group link.
					databaseManagerData
							.executeModification("insert into cfg_evltn_group_question_details(question_dbid,group_dbid)  values (?,?)",
									questionDbid, formQuestionsArray[i]); // add
																							// group_question_details

				} else {

					String UpdateQuestionSql = "update cfg_evltn_question set description=?,answer_dbid =? ,add_comment = ? , comment_width=? , comment_height = ? , question_order = ? where dbid = ?";

			
					PreparedStatement ps = databaseManagerData.getCon().prepareStatement(UpdateQuestionSql);

					ps.setString(1, formQuestionsArray[i + 2]);
					ps.setString(2, formQuestionsArray[i + 3]);
					ps.setString(3, formQuestionsArray[i + 6]);
					ps.setString(4, formQuestionsArray[i + 4].compareTo("") == 0 ? null :

					formQuestionsArray[i + 4]);
					ps.setString(5, formQuestionsArray[i + 5].compareTo("") == 0 ? null :

					formQuestionsArray[i + 5]);
					ps.setString(6, formQuestionsArray[i + 7]);
					ps.setString(7, questionDbid);

					ps.executeUpdate();
					ps.close();

				}

				// Records every saved or updated question, so the deletes below keep it.
				listQuestionDbid += "," + questionDbid;

			}
		}

		// delete question
		if (!listQuestionDbid.equals("0")) {

			// Runs only when at least one question was kept, so an empty section deletes nothing.
			// Questions of this form's groups that are not in the kept list are removed.
			databaseManagerData
					.executeModification("delete from cfg_evltn_question where dbid in (select question_dbid from cfg_evltn_group_question_details where not FIND_IN_SET(question_dbid, ?"
							+ ")"
							+ "and group_dbid"
							+ " in(select cgq.dbid from cfg_evltn_group_question cgq"
							+ " where cgq.dbid = group_dbid and cgq.form_dbid = ?))", listQuestionDbid, formDbId);
			// Evaluation details of the removed questions go before the link rows, because this
			// subquery finds them through cfg_evltn_group_question_details.
			databaseManagerData
					.executeModification("delete from evaluation_details where group_question_detail_dbid in (select dbid from cfg_evltn_group_question_details where not FIND_IN_SET(question_dbid, ?"
							+ ")"
							+ "and group_dbid"
							+ " in(select cgq.dbid from cfg_evltn_group_question cgq"
							+ " where cgq.dbid = group_dbid and cgq.form_dbid = ?))", listQuestionDbid, formDbId);
			// The link rows are deleted last, since both earlier deletes select through them.
			databaseManagerData
					.executeModification("delete from cfg_evltn_group_question_details where not FIND_IN_SET(question_dbid, ?"
							+ ")"
							+ "and group_dbid in(select cgq.dbid from cfg_evltn_group_question "
							+ "cgq where cgq.dbid = group_dbid and cgq.form_dbid = ?)", listQuestionDbid, formDbId);

		}
	}

	/*
	 * save conditional question
	 */
	private void saveCondQues(String formcondQues, String tenantDbid, String formDbId,
			beanManagerData databaseManagerData) throws SQLException {

		// manipulate conditional question
		String formQuestionCondArray[] = formcondQues.split("\\^");
		// Starts with "0" like the question list. Here the deletes run even if nothing was kept,
		// so an empty section removes every condition of the form's groups.
		String listCondQues = "0";

		// Each condition takes 4 fields: group dbid, condition dbid, dependency type dbid,
		// description. An entry with an empty description is dropped and later deleted.
		for (int i = 0; (i + 3) < formQuestionCondArray.length; i += 4) {

			if (!formQuestionCondArray[i + 3].equals("")) {
				String dbId = formQuestionCondArray[i + 1];
				if (dbId.equals("")) {

					PreparedStatement ps = databaseManagerData
							.getCon()
							.prepareStatement(
									"insert into cfg_evltn_dependencies_parameters(group_dbid,description,dependency_dbid) values (?,?,?)");
					ps.setString(1, formQuestionCondArray[i]);
					ps.setString(2, formQuestionCondArray[i + 3]);
					ps.setString(3, formQuestionCondArray[i + 2]);
					ps.executeUpdate();
					ps.close();

					// The new key is read back on the same connection so that it can join the kept
					// list.
					ResultSet r = databaseManagerData.executeFromString("select LAST_INSERT_ID()");
					if (r.next())
						dbId = r.getString(1);

				} else {

					String UpdateQuestionSql = "update cfg_evltn_dependencies_parameters set description=?,dependency_dbid =?  where dbid = ?";

					PreparedStatement ps = databaseManagerData.getCon().prepareStatement(UpdateQuestionSql);

					ps.setString(1, formQuestionCondArray[i + 3]);
					ps.setString(2, formQuestionCondArray[i + 2]);
					ps.setString(3, dbId);
					ps.executeUpdate();
					ps.close();

				}

				listCondQues += "," + dbId;

			}
		}

		// delete removed conditions

		databaseManagerData
				.executeModification("delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid in (select dbid from cfg_evltn_dependencies_parameters where not FIND_IN_SET(dbid, ?"
						+ ")and group_dbid in(select cgq.dbid from cfg_evltn_group_question "
						+ "cgq where cgq.dbid = group_dbid and cgq.form_dbid = ?))", listCondQues, formDbId);

		// Relations go before their parameters, because these subqueries find them through
		// cfg_evltn_dependencies_parameters.
		databaseManagerData
				.executeModification(" delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid in "
						+ "(select dbid from cfg_evltn_dependencies_parameters where not FIND_IN_SET(dbid, ?"
						+ ")"
						+ "and group_dbid in (select cgq.dbid from cfg_evltn_group_question "
						+ "cgq where cgq.dbid = group_dbid and cgq.form_dbid = ?))", listCondQues, formDbId);

		// Removes the condition rows that are no longer listed, after their relations are already
		// gone.
		databaseManagerData
				.executeModification("delete from cfg_evltn_dependencies_parameters where not FIND_IN_SET(dbid, ?"
						+ ")and group_dbid in(select cgq.dbid from cfg_evltn_group_question "
						+ "cgq where cgq.dbid = group_dbid and cgq.form_dbid = ?)", listCondQues, formDbId);
	}

	/*
	 * save question group
	 */

	private void saveQuestionGroup(String formDbId, beanManagerData databaseManagerData, String formGroupQues)
			throws SQLException {

		// populate the vector
		questionQroup = new Vector<QuestionGroup>();

		// trailing token keeps empty last fields from being dropped by split
		formGroupQues += "^hh";

		// Each group takes 5 fields: dbid (empty for new), client row reference, parent row
		// reference, name, description. The appended "hh" gives 6 entries for one group, and the i
		// + 4 bound stops after it.
		String questionGroupArray[] = formGroupQues.split("\\^");
		String listDbid = "0";
		databaseManagerData.setDebug(false);
		for (int i = 0; (i + 4) < questionGroupArray.length; i += 5) {
			QuestionGroup q = new QuestionGroup();
			q.setDbid(questionGroupArray[i]);
			q.setQuestionGrp(questionGroupArray[i + 1]);
			q.setQuestionParentGrp(questionGroupArray[i + 2]);
			q.setName(questionGroupArray[i + 3]);
			q.setDescription(questionGroupArray[i + 4]);
			questionQroup.add(q);
		}

		Iterator<QuestionGroup> iterator;
		QuestionGroup valueIter;
		// Groups are processed in the order the client sent them, so a parent listed before its
		// child already has its database dbid when the child looks it up.
		for (QuestionGroup q : questionQroup) {
			String dbidGrp = q.getDbid();

			// replace the client-side parent reference by the parent's dbid
			if (!q.getQuestionParentGrp().equals("0")) {
				// The parent's client row reference is replaced with the parent's dbid. For
				// example, a child with parent reference "1" takes the dbid of the group whose row
				// reference is "1". A top-level "0" becomes "".
				iterator = questionQroup.iterator();
				while (iterator.hasNext()) {
					valueIter = iterator.next();
					if (valueIter.getQuestionGrp().equals(q.getQuestionParentGrp())) {
						q.setQuestionParentGrp(valueIter.getDbid());
						break;
					}
				}
			} else
				q.setQuestionParentGrp("");

			// New groups are inserted and get their dbid from LAST_INSERT_ID(). Existing groups
			// are only renamed; their parent is not changed.
			if (dbidGrp.equals("")) {
				PreparedStatement ps = databaseManagerData
						.getCon()
						.prepareStatement(
								"INSERT INTO cfg_evltn_group_question (name, description,parent_group_dbid,form_dbid) VALUES (?,?,?,?)");
				ps.setString(1, q.getName());
				ps.setString(2, q.getDescription());
				ps.setString(3, q.getQuestionParentGrp());
				ps.setString(4, formDbId);
				ps.executeUpdate();
				ps.close();
				ResultSet r = databaseManagerData.executeFromString("select LAST_INSERT_ID()");
				if (r.next()) {
					q.setDbid(r.getString(1));
				}

				// delete all parent question which were transformed to group of
				// question
				if (!q.getQuestionParentGrp().equals("")) {
					// A new child group turns its parent into a container: the parent's questions,
					// their evaluation details, its link rows and its conditions are deleted, with
					// dependents first.
					databaseManagerData
							.executeModification(" delete from evaluation_details where group_question_detail_dbid in (select dbid from cfg_evltn_group_question_details " +
									" where group_dbid = ?)", q.getQuestionParentGrp());

					databaseManagerData
							.executeModification(" delete from cfg_evltn_question where dbid in (select question_dbid from cfg_evltn_group_question_details " +
									" where group_dbid = ? )", q.getQuestionParentGrp());
					

					databaseManagerData
							.executeModification(" delete from cfg_evltn_group_question_details " +
									" where group_dbid =?", q.getQuestionParentGrp());
					

					databaseManagerData
							.executeModification(" delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid in " +
									"(select dbid from cfg_evltn_dependencies_parameters " +
									" where group_dbid = ? )", q.getQuestionParentGrp());
					

					databaseManagerData
							.executeModification(" delete from cfg_evltn_dependencies_parameters " +
									" where group_dbid = ?", q.getQuestionParentGrp());
				}

			} else {

				String UpdateGroupSql = "update cfg_evltn_group_question set name=?, description=? where dbid = ?";

				PreparedStatement ps = databaseManagerData.getCon().prepareStatement(UpdateGroupSql);
				ps.setString(1, q.getName());
				ps.setString(2, q.getDescription());
				ps.setString(3, q.getDbid());
				ps.executeUpdate();
				ps.close();

			}

			// Every group sent, new or existing, joins the kept list, such as "0,4,9".
			listDbid += "," + q.getDbid();

		}

		// Groups of this form that are not in the kept list are removed with their evaluation
		// details, questions, links, relations and conditions, in this order, so that each
		// subquery still finds its rows.
		if (!listDbid.equals("0")) {
			databaseManagerData
					.executeModification(" delete from evaluation_details where group_question_detail_dbid in " +
							"(select dbid from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?)))", formDbId, listDbid);

			databaseManagerData
					.executeModification(" delete from cfg_evltn_question where dbid in " +
							"(select question_dbid from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?)))", formDbId, listDbid);
			

			databaseManagerData
					.executeModification(" delete from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?))", formDbId, listDbid);
			

			databaseManagerData
					.executeModification(" delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid in " +
							"(select dbid from cfg_evltn_dependencies_parameters " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?)))", formDbId, listDbid);
			

			databaseManagerData
					.executeModification(" delete from cfg_evltn_dependencies_parameters " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?))", formDbId, listDbid);

			// The groups themselves go last, because every earlier delete finds its rows through
			// cfg_evltn_group_question.
			databaseManagerData
					.executeModification(" delete FROM cfg_evltn_group_question where form_dbid = ? and not FIND_IN_SET(dbid, ?)", formDbId, listDbid);
			
		}
	}

	/**
	 * Delete form
	 */

	public void deleteForm(String idForm) {

		// Unlike saveData, the deletes run without setAutoCommit(false) or commit, and an
		// exception stops the sequence with the earlier deletes already issued.
		beanManagerData databaseManagerData = new beanManagerData();
		databaseManagerData.setDebug(false);
		databaseManagerData.openConnection();
		try {

			// Dependents are removed before the rows their subqueries read: relations before
			// parameters, details and questions before group links, and groups before the form.
			databaseManagerData
					.executeModification(" delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid "
							+ " in (select dbid from cfg_evltn_dependencies_parameters "
							+ " where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ?))",
							idForm);
			
			
		
			databaseManagerData
					.executeModification(" delete from cfg_evltn_dependencies_parameters " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ?)", idForm);
			

			databaseManagerData
					.executeModification(" delete from evaluation_details where group_question_detail_dbid in " +
							"(select dbid from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ? ))", idForm);

			databaseManagerData
					.executeModification(" delete from cfg_evltn_question where dbid in " +
							"(select question_dbid from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ?))", idForm);
			

			databaseManagerData
					.executeModification(" delete from cfg_evltn_group_question_details " +
							" where group_dbid in (select dbid FROM cfg_evltn_group_question where form_dbid = ?)", idForm);

			databaseManagerData
					.executeModification("delete FROM cfg_evltn_group_question where form_dbid = ?",
							idForm);

			databaseManagerData
					.executeModification("delete from  cfg_evltn_queue_form where form_dbid = ?",
							idForm);

			databaseManagerData
					.executeModification("delete from  `cfg_evltn_campaign_form` where  form_dbid = ?",
							idForm);

			// Every evaluation made with this form is deleted as well, not only its configuration.
			databaseManagerData
					.executeModification("delete from  `evaluation` where  form_dbid = ?", idForm);

			databaseManagerData
					.executeModification("delete FROM cfg_evltn_form where dbid = ?", idForm);

		} catch (Exception e) {
			// Errors are only printed; the caller gets no signal that the delete failed.
			e.printStackTrace();
		}
		databaseManagerData.closeConnection();

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the questionQroup
	 */
	public Vector<QuestionGroup> getQuestionQroup() {
		return questionQroup;
	}

	/**
	 * @param questionQroup
	 *            the questionQroup to set
	 */
	public void setQuestionQroup(Vector<QuestionGroup> questionQroup) {
		this.questionQroup = questionQroup;
	}

	/**
	 * Returns the state string, "0" by default or when the column is null, not a boolean.
	 */
	public String isActive() {
		return isActive;
	}

	public String isPredefined() {
		return isPredefined;
	}

	/**
	 * @param isActive
	 */
	public void setActive(String isActive) {
		// Changes only the field; the database is written only by saveData.
		this.isActive = isActive;

	}

	/**
	 * @return the listCampaign
	 */
	public Vector<ListCampaign> getListCampaign() {
		return listCampaign;
	}

	/**
	 * @param listCampaign
	 *            the listCampaign to set
	 */
	public void setListCampaign(Vector<ListCampaign> listCampaign) {
		this.listCampaign = listCampaign;
	}

	/**
	 * @return the listAnswer
	 */
	public Vector<Answer> getListAnswer() {
		return listAnswer;
	}

	/**
	 * @param listAnswer
	 *            the listAnswer to set
	 */
	public void setListAnswer(Vector<Answer> listAnswer) {
		this.listAnswer = listAnswer;
	}

	/**
	 * @return the listQueue
	 */
	public Vector<ListQueues> getListQueues() {
		return listQueues;
	}

	/**
	 * @param listQueues
	 *            the listQueues to set
	 */
	public void setListQueues(Vector<ListQueues> listQueues) {
		this.listQueues = listQueues;
	}

	/**
	 * @return the exitingEval
	 */
	public String getExitingEval() {
		// "0" by default and for a form with no evaluations; otherwise the count as text.
		return exitingEval;
	}

	/**
	 * @param exitingEval
	 *            the exitingEval to set
	 */
	public void setExitingEval(String exitingEval) {
		this.exitingEval = exitingEval;
	}

	/**
	 * @return the dependencyType
	 */
	public String getDependencyType() {
		// Null until loadDependencyTypes has run; both constructors call it.
		return dependencyType;
	}

	/**
	 * @param dependencyType
	 *            the dependencyType to set
	 */
	public void setDependencyType(String dependencyType) {
		this.dependencyType = dependencyType;
	}

}
