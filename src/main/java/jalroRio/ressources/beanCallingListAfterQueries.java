/*
 * Runs a fixed sequence of SQL steps against one calling-list table after it has been loaded, and
 * records each step's progress so other code can poll it. The settings come from the
 * beanLoadCallingList set through setCallingListObj, which must be called before run. run() gets a
 * connection from the jdbc/aheevaccs DataSource and handles six steps in order: daily hours, extra
 * data, non-numeric phones, prefix rules, black list and time zone rules. Each step moves its key
 * in m_statusMap from "Waiting" to "In Progress", then to "Completed", "No action" or "Failed",
 * and puts a row-count summary in m_statusMessages. Statements are built as strings, so the table
 * name goes through quoteIdentifier and spliced values through escapeLiteral.
 */
package jalroRio.ressources;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Meant to be run on a thread: run() writes the two status maps while callers read them through
 * getStatus and getStatusMessage, using the six step names set in resetAllStatus.
 */
public class beanCallingListAfterQueries implements Runnable, Serializable {
	//-->Here we put all post sqls after loadings
	private beanLoadCallingList m_callingList;

	/**
	 * Epoch milliseconds at which run() began. It is zero until then, so before the first run
	 * getLoadingElaspedTime returns the raw current time.
	 */
	public long m_loadingStarted = 0;
	/**
	 * Maps a step name to its state: "Waiting", "In Progress", "Completed", "No action" or
	 * "Failed".
	 */
	public HashMap m_statusMap;
	/**
	 * Maps a step name to the row-count summary text shown for it. A step that is skipped or fails
	 * keeps the empty string set by resetAllStatus.
	 */
	public HashMap m_statusMessages;

	/**
	 * Both maps start empty, so until run() calls resetAllStatus, getStatus and getStatusMessage
	 * return "" for every key.
	 */
	public beanCallingListAfterQueries() {
		m_loadingStarted = 0;
		m_statusMap = new HashMap();
		m_statusMessages = new HashMap();
	}

	public void setCallingListObj(beanLoadCallingList inObj) {
		m_callingList = inObj;
	}

	public beanLoadCallingList getCallingListObj() {
		return m_callingList;
	}

	public long getLoadingElaspedTime() {
		return System.currentTimeMillis() - m_loadingStarted;
	}

	/**
	 * Called from run() only after the connection and statement exist. If the lookup or connection
	 * fails, the maps keep whatever the previous run left in them.
	 */
	public void resetAllStatus() {
		m_statusMap.put("DAILY HOURS", "Waiting");
		m_statusMap.put("EXTRA DATA", "Waiting");
		m_statusMap.put("NON_NUMERIC_PHONES", "Waiting");
		m_statusMap.put("PREFIX_RULES", "Waiting");
		m_statusMap.put("BLACK_LIST", "Waiting");
		m_statusMap.put("TIME_ZONE_SETUP", "Waiting");
		m_statusMessages.put("DAILY HOURS", "");
		m_statusMessages.put("EXTRA DATA", "");
		m_statusMessages.put("NON_NUMERIC_PHONES", "");
		m_statusMessages.put("PREFIX_RULES", "");
		m_statusMessages.put("BLACK_LIST", "");
		m_statusMessages.put("TIME_ZONE_SETUP", "");
	}

	/**
	 * Gives "" for an unknown or not yet set key, so callers never receive null.
	 */
	public String getStatus(String inKey) {
		return m_statusMap.get(inKey) == null ? "" : (String) m_statusMap.get(inKey);
	}

	public String getStatusMessage(String inKey) {
		return m_statusMessages.get(inKey) == null ? "" : (String) m_statusMessages.get(inKey);
	}

	/**
	 * Quotes each dot-separated part in backticks and doubles any backtick inside a part. For
	 * example db.my`tab becomes `db`.`my``tab`. The -1 limit keeps empty parts, so "a." yields
	 * `a`.`` rather than dropping the trailing part.
	 */
	public static String quoteIdentifier(String name) {
		if (name == null)
			return null;
		String[] parts = name.split("\\.", -1);
		StringBuffer quoted = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				quoted.append('.');
			quoted.append('`').append(parts[i].replace("`", "``")).append('`');
		}
		return quoted.toString();
	}

	/**
	 * Doubles backslashes and double quotes so the value can sit inside a double-quoted MySQL
	 * literal. For example a"b becomes a""b. String.valueOf turns null into the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\"\"");
	}

	/**
	 * The steps share one connection and two statements. stUpdate carries each step's batch of
	 * changes, and stUpdate2 runs the lookup SELECTs and the temporary-table DDL. Because of this
	 * split, reading rule rows never disturbs a batch being built. Failures inside a step's own
	 * try only mark that step; anything that escapes reaches the outer catch.
	 */
	public void run() {
		// Here we read table config for the given campaign and we run update/alter queries
		Connection cxSql = null;
		Statement stUpdate = null;
		Statement stUpdate2 = null;

		// Set before the JNDI lookup, so elapsed time includes connecting.
		m_loadingStarted = System.currentTimeMillis();

		try {
			InitialContext ctx = new InitialContext();
			Context envCtx = (Context) ctx.lookup("java:comp/env");
			if (envCtx == null)
				throw new Exception("Boom - No Context");

			DataSource ds = (DataSource) envCtx.lookup("jdbc/aheevaccs");
			if (ds != null)
				System.out.println("Got Context");

			cxSql = ds.getConnection();

			stUpdate = cxSql.createStatement();

			// Quoted once and reused for every statement below; a dotted name such as schema.table
			// keeps both parts.
			String tableName = quoteIdentifier(m_callingList.table_name);

			resetAllStatus();
			// Do daily Hours Update Stuff
			String sqlCommand =
				"ALTER TABLE "
					+ tableName
					+ " ALTER COLUMN DAILY_FROM SET DEFAULT "
					+ "\""
					+ escapeLiteral(m_callingList.dialing_from)
					+ "\"";
			String msgToClient = "";
			m_statusMap.put("DAILY HOURS", "In Progress");
			// The batch for this step holds the two ALTERs first and at most one UPDATE after
			// them. The result indices below depend on that order.
			stUpdate.clearBatch();
			stUpdate.addBatch(sqlCommand);
			sqlCommand =
				"ALTER TABLE "
					+ tableName
					+ " ALTER COLUMN DAILY_TO SET DEFAULT "
					+ "\""
					+ escapeLiteral(m_callingList.dialing_to)
					+ "\"";
			System.out.println(sqlCommand);
			stUpdate.addBatch(sqlCommand);
			// The value must not be null. A NullPointerException here goes to the outer catch,
			// which marks this step "Failed", and every later step stays "Waiting".
			if (m_callingList.hoursapplyto.compareTo("all_records") == 0) { //If they want it for all Records.
				sqlCommand =
					"UPDATE "
						+ tableName
						+ " SET DAILY_FROM = "
						+ "\""
						+ escapeLiteral(m_callingList.dialing_from)
						+ "\""
						+ ", DAILY_TO = "
						+ "\""
						+ escapeLiteral(m_callingList.dialing_to)
						+ "\"";
				System.out.println(sqlCommand);
				stUpdate.addBatch(sqlCommand);

			} else if (m_callingList.hoursapplyto.compareTo("empty_records") == 0) {
				sqlCommand =
					"UPDATE "
						+ tableName
						+ " SET DAILY_FROM = "
						+ "\""
						+ escapeLiteral(m_callingList.dialing_from)
						+ "\""
						+ ", DAILY_TO = "
						+ "\""
						+ escapeLiteral(m_callingList.dialing_to)
						+ "\""
						+ " WHERE DAILY_FROM = \"\" OR DAILY_FROM IS NULL"
						+ " OR DAILY_TO = \"\" OR DAILY_TO IS NULL";
				System.out.println(sqlCommand);
				stUpdate.addBatch(sqlCommand);

			}
			try {
				// Result index 0 is the DAILY_FROM default ALTER and index 2 is the UPDATE, if one
				// was added. For any other hoursapplyto value, only the two ALTERs run.
				int[] afectedRows = stUpdate.executeBatch();
				m_statusMap.put("DAILY HOURS", "Completed");
				msgToClient = msgToClient + "Default hours values setup. " + "Affected rows [" + afectedRows[0] + "]";
				if (m_callingList.hoursapplyto.compareTo("all_records") == 0) {
					msgToClient = msgToClient + "All records update. " + "Affected rows [" + afectedRows[2] + "] ";
				} else if (m_callingList.hoursapplyto.compareTo("empty_records") == 0) {
					msgToClient = msgToClient + "Empty records update. " + "Affected rows [" + afectedRows[2] + "] ";
				}
				m_statusMessages.put("DAILY HOURS", msgToClient);
			} catch (Exception ex) {
				m_statusMap.put("DAILY HOURS", "Failed");
				ex.printStackTrace();
			}
			//Extra data update
			try {
				msgToClient = "";
				m_statusMap.put("EXTRA DATA", "In Progress");
				// Clears the hours batch so it does not run again. For "none" nothing is added,
				// and executeBatch is skipped below.
				stUpdate.clearBatch();

				if (m_callingList.extradataapplyto.compareTo("all_records") == 0) { //If they want it for all Records.
					sqlCommand = "UPDATE " + tableName + " SET EXTRADATA = " + "\"" + escapeLiteral(m_callingList.cList_extrada) + "\"";
					System.out.println(sqlCommand);
					stUpdate.addBatch(sqlCommand);
				} else if (m_callingList.extradataapplyto.compareTo("empty_records") == 0) {
					// Matches only rows whose EXTRADATA is the empty string; NULL values are left
					// as they are.
					sqlCommand =
						"UPDATE " + tableName + " SET EXTRADATA = " + "\"" + escapeLiteral(m_callingList.cList_extrada) + "\"" + " WHERE EXTRADATA=" + "\"\"";
					System.out.println(sqlCommand);
					stUpdate.addBatch(sqlCommand);
				}
				try {
					System.out.println(" extradata:" + m_callingList.extradataapplyto);
					// "none" gives "No action" with an empty message.
					if (m_callingList.extradataapplyto.compareTo("none") == 0) {
						System.out.println("Inside None");
						m_statusMap.put("EXTRA DATA", "No action");
					} else {
						int[] afectedRows = stUpdate.executeBatch();
						m_statusMap.put("EXTRA DATA", "Completed");
						if (m_callingList.extradataapplyto.compareTo("empty_records") == 0) {
							msgToClient += "Empty ";
						}
						msgToClient += "Extra Data update. " + "Affected rows[" + afectedRows[0] + "]";
					}
					m_statusMessages.put("EXTRA DATA", msgToClient);
				} catch (Exception ex) {
					m_statusMap.put("EXTRA DATA", "Failed");
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				m_statusMap.put("EXTRA DATA", "Failed");
				ex.printStackTrace();
			}

			// Phone Purification stuff for Non_Numeric
			msgToClient = "";
			m_statusMap.put("NON_NUMERIC_PHONES", "In Progress");
			stUpdate.clearBatch();

			// Uses MySQL REGEXP_REPLACE to strip every non-digit. For example, (514) 555-1234
			// becomes 5145551234. With IGNORE, rows whose update would break a unique key are
			// skipped instead of stopping the statement.
			if (m_callingList.phone_purification_non_numeric.compareTo("Remove_non_numeric") == 0) {
				//------------------------THIS SECTION NEEDS TO CHANGE TO DEVELOP PROPER SQL FOR THIS PURPOSE-----------------
				sqlCommand = "UPDATE IGNORE " + tableName + " SET PHONE_NUMBER = " + "REGEXP_REPLACE(PHONE_NUMBER, '[^0-9]', '')" + " WHERE (PHONE_NUMBER REGEXP '[^0-9]') = 1";
				System.out.println(sqlCommand);
				stUpdate.addBatch(sqlCommand);

			} else if (m_callingList.phone_purification_non_numeric.compareTo("Delete_record") == 0) {
				sqlCommand = "DELETE FROM " + tableName + " WHERE (PHONE_NUMBER REGEXP '[^0-9]') = 1";
				System.out.println(sqlCommand);
				stUpdate.addBatch(sqlCommand);
			}

			try {
				System.out.println(" non_numeric_compare:" + m_callingList.phone_purification_non_numeric);
				// The exact string "None" skips execution.
				if (m_callingList.phone_purification_non_numeric.compareTo("None") == 0) {
					m_statusMap.put("NON_NUMERIC_PHONES", "No action");
				} else {
					int[] afectedRows = stUpdate.executeBatch();
					m_statusMap.put("NON_NUMERIC_PHONES", "Completed");

					if (m_callingList.phone_purification_non_numeric.compareTo("Remove_non_numeric") == 0) {
						msgToClient = "Undesired caracters in phone number removed." + " Affected rows [" + afectedRows[0] + "]";
						m_statusMessages.put("NON_NUMERIC_PHONES", msgToClient);
					} else if (m_callingList.phone_purification_non_numeric.compareTo("Delete_record") == 0) {
						msgToClient = "Records with undesired caracters in phone number." + " Affected rows [" + afectedRows[0] + "]";
						m_statusMessages.put("NON_NUMERIC_PHONES", msgToClient);
					}
				}
			} catch (Exception ex) {
				m_statusMap.put("NON_NUMERIC_PHONES", "Failed");
				ex.printStackTrace();
			}

			// Phone Prefix Rules
			stUpdate2 = cxSql.createStatement();
			msgToClient = "";
			m_statusMap.put("PREFIX_RULES", "In Progress");
			stUpdate.clearBatch();

			// An empty group name means no prefix rules; this value must not be null.
			if (m_callingList.phone_prefix_rule.compareTo("") != 0) {
				String tmpQuery =
					"SELECT DBID, MATCH_TYPE, MATCH_DATA, PREFIX_DATA, PRIORITY_IN_GROUP, GROUPNAME FROM CFG_CALLING_LIST_PREFIX " + " WHERE GROUPNAME=" + "\"" + escapeLiteral(m_callingList.phone_prefix_rule) + "\" ";
				// CASE takes the first WHEN that matches, so ordering by PRIORITY_IN_GROUP
				// ascending lets the lowest number win. For example, with START_WITH 1 then prefix
				// 9 at priority 1, and CONTAINS 5 then prefix 8 at priority 2, the phone 155
				// becomes 9155.
				String tmpQueryOrderByClause = tmpQuery + " ORDER BY PRIORITY_IN_GROUP ASC";
				System.out.println(tmpQueryOrderByClause);

				ResultSet rsTmpTable = stUpdate2.executeQuery(tmpQueryOrderByClause);

				// All rules fold into one UPDATE, so each phone gets at most one prefix per run.
				String caseUpdate = "UPDATE IGNORE " + tableName + " SET PHONE_NUMBER = ";
				caseUpdate += "CASE ";

				//create the case construct
				while (rsTmpTable.next()) {
					//if match type is equal
					if (rsTmpTable.getString("MATCH_TYPE").compareTo("EQUAL") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER = " + "\"" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "\"";
					}
					//if match type is not equal
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("NOT_EQUAL") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER != " + "\"" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "\"";
					}
					// if match type is start with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("START_WITH") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER LIKE " + "\"" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "%\"";
					}
					// if match type is doesnt start with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("DOESNT_START_WITH") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER NOT LIKE " + "\"" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "%\"";
					}
					// if match type is end with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("END_WITH") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "\"";
					}
					// if match type is doesnt end with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("DOESNT_END_WITH") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER NOT LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "\"";
					}
					// if match type is contains
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("CONTAINS") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "%\"";
					}
					// if match type is doesnt contain
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("DOESNT_CONTAINS") == 0) {
						caseUpdate += " WHEN PHONE_NUMBER NOT LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("MATCH_DATA")) + "%\"";
					}
					// Appended for every row, whatever its match type, after the WHEN built above.
					caseUpdate += " THEN CONCAT(" + "\"" + escapeLiteral(rsTmpTable.getString("PREFIX_DATA")) + "\"" + ", PHONE_NUMBER)";
				}
				// Phones that match no rule keep their value.
				caseUpdate += " ELSE PHONE_NUMBER END";
				System.out.println(caseUpdate);
				stUpdate.addBatch(caseUpdate);
				try {
					int[] afectedRows = stUpdate.executeBatch();
					m_statusMap.put("PREFIX_RULES", "Completed");
					msgToClient = "Prefix rules. " + "Affected rows [" + afectedRows[0] + "]";
					m_statusMessages.put("PREFIX_RULES", msgToClient);
				} catch (SQLException ex) {
					m_statusMap.put("PREFIX_RULES", "Failed");
					ex.printStackTrace();
				}
			} else {
				m_statusMap.put("PREFIX_RULES", "No action");
			}

			// Phone Black Listing
			msgToClient = "";
			m_statusMap.put("BLACK_LIST", "In Progress");
			stUpdate.clearBatch();

			if (m_callingList.phone_purification_blackListRules.compareTo("Yes") == 0) {
				// Reads every rule in cfg_black_list, not just one group. Each row becomes its own
				// DELETE in the batch.
				sqlCommand = "SELECT DBID, DATA, MATCH_TYPE FROM cfg_black_list";
				System.out.println(sqlCommand);
				ResultSet rsTmpTable = stUpdate2.executeQuery(sqlCommand);
				while (rsTmpTable.next()) {
					// Only match types with their own branch below add a condition. Note the
					// equality type here is spelled "EQUALS", unlike "EQUAL" in the prefix rules.
					String blackListRule = "DELETE FROM " + tableName + " WHERE ";
					//if match type is equal
					if (rsTmpTable.getString("MATCH_TYPE").compareTo("EQUALS") == 0) {
						blackListRule += "PHONE_NUMBER = " + "\"" + escapeLiteral(rsTmpTable.getString("DATA")) + "\"";
					}
					//if match type is not equal
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("NOT_EQUAL") == 0) {
						blackListRule += "PHONE_NUMBER != " + "\"" + escapeLiteral(rsTmpTable.getString("DATA")) + "\"";
					}
					// if match type is start with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("START_WITH") == 0) {
						blackListRule += "PHONE_NUMBER LIKE " + "\"" + escapeLiteral(rsTmpTable.getString("DATA")) + "%\"";
					}
					// if match type is end with
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("END_WITH") == 0) {
						blackListRule += "PHONE_NUMBER LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("DATA")) + "\"";
					}
					// if match type is contains
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("CONTAINS") == 0) {
						blackListRule += "PHONE_NUMBER LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("DATA")) + "%\"";
					}
					// if match type is doesnt contain
					else if (rsTmpTable.getString("MATCH_TYPE").compareTo("DOESNT_CONTAINS") == 0) {
						blackListRule += "PHONE_NUMBER NOT LIKE " + "\"%" + escapeLiteral(rsTmpTable.getString("DATA")) + "%\"";
					}
					System.out.println(blackListRule);
					stUpdate.addBatch(blackListRule);
				}
				try {
					int[] afectedRows = stUpdate.executeBatch();
					m_statusMap.put("BLACK_LIST", "Completed");
					int totalAfectedRows = 0;
					// Adds up the per-statement counts. For example, rules deleting 2, 0 and 5
					// rows report 7.
					for (int counter = 0; counter < afectedRows.length; counter++) {
						totalAfectedRows += afectedRows[counter];
					}
					msgToClient = "Black list record removed." + " Affected rows [" + totalAfectedRows + "]";
					m_statusMessages.put("BLACK_LIST", msgToClient);
				} catch (SQLException ex) {
					m_statusMap.put("BLACK_LIST", "Failed");
					ex.printStackTrace();
				}

			} else if (m_callingList.phone_purification_blackListRules.compareTo("No") == 0) {
				m_statusMap.put("BLACK_LIST", "No action");
			}

			// Phone Time Zone Rules
			msgToClient = "";
			m_statusMap.put("TIME_ZONE_SETUP", "In Progress");
			stUpdate.clearBatch();

			if (m_callingList.timeZoneRulesApplyto.compareTo("all_records") == 0 || m_callingList.timeZoneRulesApplyto.compareTo("empty_records") == 0) {
				// only if we have at least one rule 
				if (m_callingList.timeZoneRules.size() != 0) {
					//delete temp table if exists
					String tempTable = "tmp_timezonerules" + (int) java.lang.Math.floor(java.lang.Math.random() * 1000000);
					sqlCommand = "DROP TEMPORARY TABLE IF EXISTS " + tempTable;
					System.out.println(sqlCommand);
					stUpdate2.addBatch(sqlCommand);
					//create temp table
					sqlCommand = "CREATE TEMPORARY TABLE " + tempTable + " ";
					//get all rules using cLauses and store in temp table
					for (int counter = 0; counter < m_callingList.timeZoneRules.size(); counter++) {
						sqlCommand += "(SELECT DBID, MATCH_TYPE, DATA, ASSOCIATE_TIMEZONE, PRIORITY_IN_GROUP, GROUPNAME FROM ";
						sqlCommand += " CFG_TIMEZONE_RULES ";
						sqlCommand += "WHERE GROUPNAME=" + "\"" + escapeLiteral((String) m_callingList.timeZoneRules.elementAt(counter)) + "\"";
						// MySQL ignores an ORDER BY inside a UNION part unless that part also has
						// a LIMIT.
						sqlCommand += " ORDER BY PRIORITY_IN_GROUP ASC LIMIT 18446744073709551615)";
						//if not last select add union
						if (counter != m_callingList.timeZoneRules.size() - 1) {
							sqlCommand += " UNION ";
						}
					}
					System.out.println(sqlCommand);
					stUpdate2.addBatch(sqlCommand);
					// Runs the DROP and then the CREATE before the UPDATE that reads the table.
					stUpdate2.executeBatch();

					//create the update query 
					String caseUpdate = "UPDATE " + tableName + ", " + tempTable + " SET ";
					caseUpdate += tableName + ".TIME_ZONE = " + tempTable + ".ASSOCIATE_TIMEZONE";
					caseUpdate += " WHERE ";

					//add empty field check if empty_records selected 
					if (m_callingList.timeZoneRulesApplyto.compareTo("empty_records") == 0) {
						// Applies only to rows whose TIME_ZONE is empty or NULL.
						caseUpdate += " (" + tableName + ".TIME_ZONE = \"\" OR " + tableName + ".TIME_ZONE IS NULL) ";
						caseUpdate += " AND ";
					}

					//create the clause
					caseUpdate += "CASE ";
					//if match type is equal
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"EQUAL\" THEN "
							+ tableName
							+ ".PHONE_NUMBER = "
							+ tempTable
							+ ".DATA  ";
					//if match type is not equal
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"NOT_EQUAL\" THEN "
							+ tableName
							+ ".PHONE_NUMBER != "
							+ tempTable
							+ ".DATA  ";
					// if match type is start with
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"START_WITH\" THEN LOCATE("
							+ tempTable
							+ ".DATA, "
							+ tableName
							+ ".PHONE_NUMBER) = 1  ";
					// if match type is end with
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"END_WITH\" THEN RIGHT("
							+ tableName
							+ ".PHONE_NUMBER, LENGTH("
							+ tempTable
							+ ".DATA)) = "
							+ tempTable
							+ ".DATA  ";

					// if match type is contains
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"CONTAINS\" THEN LOCATE("
							+ tempTable
							+ ".DATA, "
							+ tableName
							+ ".PHONE_NUMBER) != 0  ";
					// if match type is doesnt contain
					caseUpdate +=
						" WHEN "
							+ tempTable
							+ ".MATCH_TYPE=\"DOESNT_CONTAINS\" THEN LOCATE("
							+ tempTable
							+ ".DATA, "
							+ tableName
							+ ".PHONE_NUMBER) = 0  ";
					// A rule whose match type has no WHEN above evaluates to 0 and matches no row.
					caseUpdate += " ELSE 0";
					caseUpdate += " END";
					System.out.println(caseUpdate);
					stUpdate.addBatch(caseUpdate);
					try {
						int[] afectedRows = stUpdate.executeBatch();
						m_statusMap.put("TIME_ZONE_SETUP", "Completed");
						msgToClient = "Time zone setup." + " Affected rows [" + afectedRows[0] + "]";
						m_statusMessages.put("TIME_ZONE_SETUP", msgToClient);
					} catch (SQLException ex) {
						m_statusMap.put("TIME_ZONE_SETUP", "Failed");
						ex.printStackTrace();
					}
					// Drops the temporary table at once rather than leaving it until the
					// connection closes.
					stUpdate2.execute("DROP TEMPORARY TABLE IF EXISTS " + tempTable);
				} else {
					m_statusMap.put("TIME_ZONE_SETUP", "No action");
				}
			} else if (m_callingList.timeZoneRulesApplyto.compareTo("none") == 0) {
				m_statusMap.put("TIME_ZONE_SETUP", "No action");
			}
		} catch (Exception ex) {
			// Any step still "In Progress" is the one that was interrupted, so it becomes
			// "Failed". Steps after it remain "Waiting".
			ex.printStackTrace();
			// the step under way failed
			for (Object step : m_statusMap.keySet())
				if ("In Progress".equals(m_statusMap.get(step)))
					m_statusMap.put(step, "Failed");
		} finally {
			//close the connections
			try {
				// Statements are closed before the connection that created them, on both the
				// success and failure paths.
				if (stUpdate2 != null)
					stUpdate2.close();
				if (stUpdate != null)
					stUpdate.close();
				if (cxSql != null)
					cxSql.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}
}
