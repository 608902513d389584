/*
 * Generates script text for a generated page: a browser-side JavaScript save() routine, and PHP
 * code that reads or writes database rows described by a map of descriptor maps. readFromDatabase
 * and saveData both consume that descriptor map, removing each entry as its PHP is emitted, and
 * run at most ten passes, so entries that never become ready are left in the map and produce no
 * output. Reading defers any entry whose where clause names a table not yet fetched, while saving
 * handles entries strictly in ascending "order" starting at 1. During saving, setUpdateData
 * records generated key columns in a shared map, so entries saved later can link to rows inserted
 * earlier.
 */
package jalroRio.ressources.popbuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps no fields, so every call starts from an empty buffer, but the read and save methods change
 * the maps they are given.
 */
public class ScriptGeneratorDetail {
	
	/**
	 * Returns the JavaScript as a builder so the caller can keep appending to it; action must be
	 * non-null.
	 */
	public StringBuilder getJsData(String action)
	{
		StringBuilder eReturn = new StringBuilder();
		
		// The emitted save() does nothing unless checkRequired() is truthy. For each form element
		// whose name contains DIAL_SCHED_TIME, it takes the first two comma-separated arguments of
		// the element's onchange handler text (13 is the length of "valueChanged("), then the
		// element index, so each match adds three entries. The script value accumulates across
		// matches and is written back, so the second field holds both values joined.
		eReturn.append("function save(){\n")
			   .append("	if(checkRequired()){\n")
			   .append("	var form = document.forms[0];\n")
			   .append("	var field_arr = new Array();\n")
			   .append("	var DIAL_SCHED_TIME = '';\n")
			   .append("		for(var i=0;i<form.length;i++){\n")
			   .append("			if(form[i].name.indexOf('DIAL_SCHED_TIME') != -1){\n")
			   .append("				var str = form[i].onchange+'';\n")
			   .append("				str = str.substr(str.indexOf('valueChanged(')+13);\n")
			   .append("				field_arr[field_arr.length] = str.substr(0,str.indexOf(','));\n")
			   .append("				str = str.substr(str.indexOf(',')+1);\n")
			   .append("				field_arr[field_arr.length] = str.substr(0,str.indexOf(','));\n")
			   .append("				DIAL_SCHED_TIME += form[i].value;\n")
			   .append("				form[i].value = DIAL_SCHED_TIME;\n")
			   .append("				field_arr[field_arr.length] = i;\n")
			   .append("			}\n")
			   .append("		}\n")
			   .append("		\n")
			   .append("		if(field_arr.length == 6){\n")
			   .append("			var date,time;\n")
			   .append("\n")
			   .append("			if(ListPages[field_arr[1]][field_arr[0]].type == TIME)\n")
			   .append("				time = ListPages[field_arr[1]][field_arr[0]];\n")
			   .append("			else\n")
			   .append("				date = ListPages[field_arr[1]][field_arr[0]];\n")
			   .append("				\n")
			   .append("			if(ListPages[field_arr[4]][field_arr[3]].type == DATE)\n")
			   .append("				date = ListPages[field_arr[4]][field_arr[3]];\n")
			   .append("			else\n")
			   .append("				time = ListPages[field_arr[4]][field_arr[3]];\n")
			   .append("				\n")
			   .append("				form[field_arr[2]].value = date.Value + ' ' + time.Value;\n")
			   .append("				form[field_arr[5]].value = date.Value + ' ' + time.Value;\n")
			   .append("		}\n")
			   .append("		\n");
			// Only "Save" makes save() submit the form back to the current request URI, so any
			// other action yields validation and field merging without a submit.
			if (action.equals("Save")) {
				eReturn.append("		document.myform.action = '<?php echo @$_SERVER['REQUEST_URI'] ?>';  \n")
					   .append("		document.myform.submit();\n");
			}
			// Closes the checkRequired block and then the function, in that order.
			eReturn.append("	}\n")
				   .append("}\n");

		return eReturn;
	}

	/**
	 * Returns PHP that fetches one row per descriptor, in dependency order. The pdv map is emptied
	 * of every entry that gets processed.
	 */
	public String readFromDatabase(HashMap<String, String> dataField, HashMap<String, HashMap<String, String>> pdv) {
		// Names of tables whose row variable has already been emitted, used by readData to decide
		// whether a dependent entry may run yet.
		HashMap <String,String> dataBase = new HashMap <String,String> ();
		int occurence = 0;
		StringBuffer actionOnData = new StringBuffer();
		// Each pass retries the entries still waiting, so a chain of up to ten dependent tables
		// can be resolved. Anything left after ten passes is silently dropped from the output.
		for (; pdv.size() > 0 && occurence < 10;) {
			occurence++;	
			
			// iterate over a copy of the keys, since readData may remove an entry; a skipped entry waits for the next round
			for (Iterator pdvIterator = new ArrayList<String>(pdv.keySet()).iterator(); pdvIterator.hasNext();) {
				String pdvName = (String) pdvIterator.next();
				HashMap<String,String> data = pdv.get(pdvName);					

				// readData may remove the current entry but always hands back the same iterator.
				// Iterating a key copy keeps that removal from breaking the loop.
				pdvIterator = readData(dataField, pdv, data, dataBase, actionOnData, pdvIterator, pdvName);
			}
		}

		return actionOnData.toString();	
	}
	
	/**
	 * Emits the connect, query and fetch PHP for one descriptor and removes it from pdv. It
	 * returns early, leaving the entry in place, when its where clause depends on a table not yet
	 * read.
	 */
	private Iterator<String> readData (HashMap<String, String> dataField, HashMap<String, HashMap<String, String>> pdv, HashMap<String,String> data, HashMap <String,String> dataBase, StringBuffer actionOnData, Iterator<String> pdvIterator, String pdvName) {	
		// Every descriptor must carry "whereClause" and "DBType", or this method throws.
		String whereClause = data.get("whereClause");
		String insideWhereClause = "";
		
		// The placeholder is the text between the first '{' and the first '}'. For example, "id =
		// {K}.F" gives "K".
		if (whereClause.indexOf("{")!=-1) {
			insideWhereClause = whereClause.substring(whereClause.indexOf("{") + 1, whereClause.indexOf("}"));				
		}
		
		// A placeholder that is a key of dataField is replaced by the mapped name. Otherwise the
		// raw placeholder text is used.
		if (dataField.get(insideWhereClause) != null) {
			insideWhereClause = dataField.get(insideWhereClause);
		}
		
		// A resolved name containing '#' is a table reference. If that exact string is not yet in
		// dataBase, the entry waits for a later pass. Names without '#' never wait.
		if (insideWhereClause.indexOf("#") != -1 && dataBase.get(insideWhereClause) == null) {
			return pdvIterator;
		}
		
		// A DBType that is neither MySQL nor Oracle emits nothing, but the entry is still removed
		// below.
		if (data.get("DBType").equals(Constants.MYSQL)) {							//MySQL
			actionOnData.append("$db = mysql_connect(\"").append(data.get("IP"))
				.append("\", \"").append(data.get("UserName"))
				.append("\",\"").append(data.get("Password")).append("\");\n");
			
			actionOnData.append("if(!$db){\n")
					   .append("   die('Could not connect: ' . mysql_error());\n")
					   .append("}else{");
											
			actionOnData.append("\n   mysql_select_db(\"").append(data.get("PhysicalName")).append("\",$db);\n");
			// The placeholder becomes a PHP concatenation: the text before '{' is kept, then comes
			// the variable named by the resolved name without '#', indexed with the text starting
			// two characters after '}'. The character right after '}' is dropped, so in "id =
			// {K}.F" the '.' is lost.
			if (whereClause.indexOf("{")!=-1) {
				whereClause = whereClause.substring(0,whereClause.indexOf("{")) + "\".$"+ 
					             insideWhereClause.replaceAll("#","") 
					             + "[\"" + whereClause.substring(whereClause.indexOf("}") + 2) + ".\"'";
			}
			// Without a "frompdv" key, the extra "and 1 = 2" makes the query match no rows, so the
			// fetched variable is false.
			if (data.get("frompdv") == null)
				whereClause = whereClause + " and 1 = 2";
			actionOnData.append("$result = mysql_query(\"").append(data.get("select")).append(whereClause).append("\",$db);\n");
				
			// The row lands in a PHP variable named after the table name without '#'. Later where
			// clauses and setUpdateData's existence test refer to this variable.
			actionOnData.append("$").append(data.get("Table Name").replaceAll("#","")).append(" = mysql_fetch_array($result);\n");
			actionOnData.append("}\n");
			
			dataBase.put(data.get("Table Name"),data.get("Table Name"));	
		} else if (data.get("DBType").equals(Constants.ORACLE)) {					//Oracle
			actionOnData.append("$db = OCILogon(\"").append(data.get("UserName"))
				.append("\",\"").append(data.get("Password"))
				.append("\",\"//").append(data.get("IP"))
				.append("/").append(data.get("PhysicalName"))				
				.append("\");\n");
				
			
			if (whereClause.indexOf("{")!=-1) {
				whereClause = whereClause.substring(0,whereClause.indexOf("{")) + "\".$"+ 
					             insideWhereClause.replaceAll("#","") 
					             + "[\"" + whereClause.substring(whereClause.indexOf("}") + 2) + ".\"'";
			}
			
			actionOnData.append("if(!$db){\n")
						.append("   die('Could not conect:' .OCIError());\n")
						.append("}else{");
			
			actionOnData.append("$result = OCIParse($db,\"").append(data.get("select")).append(whereClause).append("\");\n");
			actionOnData.append("OCIExecute($result,OCI_DEFAULT);\n");
			
			// Strips one trailing comma from the descriptor's "update" text in place, so the
			// caller's map is changed.
			if (data.get("update").endsWith(","))
				data.put("update",data.get("update").substring(0,data.get("update").length()-1));
			
			actionOnData.append("$").append(data.get("Table Name").replaceAll("#","")).append(" = oci_fetch_array($result);\n");
			actionOnData.append("}\n");			
			
			dataBase.put(data.get("Table Name"), data.get("Table Name"));					

		}
		
		// Reached only when the entry was processed. Deferred entries returned earlier and stay
		// for the next pass.
		pdv.remove(pdvName);
		
		return pdvIterator;
	}
	
	/**
	 * Returns PHP that saves each descriptor, strictly by its numeric "order" value. d is the next
	 * order expected.
	 */
	public String saveData(HashMap<String, String> dataField, HashMap<String, HashMap<String, String>> pdv, String action) {
		int occurence = 0, d = 1;
		StringBuffer actionOnData = new StringBuffer();
		String insideWhereClause;
	 	HashMap saveList = new HashMap();
		
		// A gap in the order numbers (for example 1, 3) stops progress at the gap. The remaining
		// entries are then dropped after ten passes.
		for (; pdv.size() > 0 && occurence < 10;) {
			occurence++;						
			
			for (Iterator pdvIterator = pdv.keySet().iterator(); pdvIterator.hasNext();) {
				String pdvName = (String) pdvIterator.next();
				HashMap<String, String> data = pdv.get(pdvName);											
				String whereClause = data.get("whereClause");											
				insideWhereClause = "";
				if (whereClause.indexOf("{")!=-1) {
					insideWhereClause = whereClause.substring(whereClause.indexOf("{") + 1, whereClause.indexOf("}"));				
				}
											
				if (dataField.get(insideWhereClause) != null) {
					insideWhereClause = dataField.get(insideWhereClause);
				}
	//Saving Order
				if(d == Integer.parseInt(data.get("order"))) {
					d++;
					
					setSavedData(dataField, pdv, actionOnData, saveList, pdvName, data, insideWhereClause, action);

					// setSavedData has just removed an entry, so the old key iterator would fail
					// on its next call. A fresh iterator also rescans from the start, finding the
					// next order whatever the hash order is.
					pdvIterator = pdv.keySet().iterator();		
				}				
			}	
		}
		return actionOnData.toString();					
	}
	
	/**
	 * Emits the connection code and then either a plain insert, an update-or-insert, or (for
	 * Oracle) an update, then removes the entry from pdv.
	 */
	private void setSavedData(HashMap<String, String> dataField, HashMap<String, HashMap<String, String>> pdv, StringBuffer actionOnData, HashMap<String, String> saveList, String pdvName, HashMap<String, String> data, String insideWhereClause, String action) {
		String whereClause = data.get("whereClause");
		if (data.get("DBType").equals(Constants.MYSQL)) {							//MySQL
			actionOnData.append("$db = mysql_connect(\"").append(data.get("IP"))
				.append("\", \"").append(data.get("UserName"))
				.append("\",\"").append(data.get("Password")).append("\");\n");
																		
			actionOnData.append("mysql_select_db(\"").append(data.get("PhysicalName")).append("\",$db);\n");
															
			// Without "frompdv", a plain insert is emitted.
			if (data.get("frompdv") == null) {
				StringBuffer strBuf = new StringBuffer(data.get("insert"));
				StringBuffer valBuf = new StringBuffer(data.get("values"));
				// If the buffer contains any comma, its last character is cut, on the assumption
				// that it is a trailing comma. For example "insert into T(a,b," and "
				// values('x','y'," become "insert into T(a,b)" plus " values('x','y')".
				if (valBuf.indexOf(",") != -1)
					valBuf = new StringBuffer(valBuf.substring(0,valBuf.length()-1));
				
				if (strBuf.indexOf(",") != -1)
					strBuf = new StringBuffer(strBuf.substring(0,strBuf.length()-1));
				
				actionOnData.append("$result = mysql_query(\"").append(strBuf).append(")").append(valBuf).append(")\",$db);\n");				
			} else {									
				// With "frompdv", setUpdateData decides at PHP run time whether to update the
				// fetched row or insert a new one.
				actionOnData.append(setUpdateData(dataField, saveList, data, whereClause, insideWhereClause, action));				
			}	
			
		} else if (data.get("DBType").equals(Constants.ORACLE)) {							//Oracle
			actionOnData.append("$db = OCILogon(\"").append(data.get("UserName"))
			.append("\",\"").append(data.get("Password"))
			.append("\",\"//").append(data.get("IP"))
			.append("/").append(data.get("PhysicalName"))
			.append("\");\n");
			
			// The Oracle path only emits an update, with the placeholder rewritten as in readData.
			if (whereClause.indexOf("{")!=-1) {
				whereClause = whereClause.substring(0,whereClause.indexOf("{")) + "\".$"+ 
					             insideWhereClause.replaceAll("#","") 
					             + "[\"" + whereClause.substring(whereClause.indexOf("}") + 2) + ".\"'";
			}
			
			if (data.get("update").endsWith(","))
				data.put("update",data.get("update").substring(0,data.get("update").length()-1));
			
			// "where 1 = 1" lets the stored clause be appended whether it is empty or begins with
			// a conjunction.
			actionOnData.append("$result=OCIParse($db,\"").append(data.get("update"))
				.append(" where 1 = 1 ").append(whereClause).append("\");\n\n")
				.append("OCIExecute($result,OCI_DEFAULT);\n\n");
			
				
		} 		
		
		
		// Removing the entry is what lets saveData's pass loop finish.
		pdv.remove(pdvName);
	}

	private StringBuffer setUpdateData(HashMap<String, String> dataField, HashMap<String, String> saveList, HashMap<String, String> data, String whereClause, String insideWhereClause, String action) {
		StringBuffer strBuf = new StringBuffer();
		StringBuffer strBuf1 = new StringBuffer(data.get("insert"));
		StringBuffer valBuf = new StringBuffer();
		StringBuffer strBuf2 = new StringBuffer(data.get("update"));
		StringBuffer valBuf1 = new StringBuffer(data.get("values"));		

		if (whereClause.indexOf("{")!=-1) {
			whereClause = whereClause.substring(0,whereClause.indexOf("{")) + "\".$"+ 
				insideWhereClause.replaceAll("#","") 
				+ "[\"" + whereClause.substring(whereClause.indexOf("}") + 2) + ".\"'";
		}
			
		if (strBuf2.indexOf(",")!=-1)
			strBuf2 = new StringBuffer(strBuf2.substring(0,strBuf2.length()-1));
			
		if (valBuf1.indexOf(",")!=-1)
			valBuf1 = new StringBuffer(valBuf1.substring(0,valBuf1.length()-1));

		// When the target descriptor was saved earlier, its key is added to the insert column
		// list, the value list and the update set. For example, with saveList {"#A" to "ID"}, the
		// value references $AID.
		if (saveList.get(data.get("topdv")) != null) {	
			if (strBuf1.indexOf(data.get("topdv")+",") == -1) {
				valBuf.append("if(@$_POST[\"" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("topdv"))
						   + "\"]){$" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("topdv")) + " = @$_POST[\"" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("topdv"))
						   + "\"]; }\n");
				strBuf1.append(data.get("fromcol")+",");
				valBuf1.append(",'\".$" + data.get("topdv").replaceAll("#","") + saveList.get(data.get("topdv"))  + ".\"'");				
				strBuf2.append(",").append(data.get("fromcol")).append(" = '\".$").append(data.get("topdv").replaceAll("#","")).append("[\"").append(data.get("tocol")).append("\"]").append(".\"'");
			}
		}
			
		// Same linking for the source descriptor, using the column recorded for it in saveList.
		if (saveList.get(data.get("frompdv")) != null) {
			if (strBuf1.indexOf(data.get("frompdv")+",") == -1) {
				valBuf.append("if(@$_POST[\"" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("frompdv"))
						   + "\"]){$" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("frompdv")) + " = @$_POST[\"" + data.get("frompdv").replaceAll("#", "") + saveList.get(data.get("frompdv"))
						   + "\"]; }\n");
				strBuf1.append(saveList.get(data.get("frompdv"))+",");
				valBuf1.append(",'\".$" + data.get("frompdv").replaceAll("#","") + saveList.get(data.get("frompdv"))  + ".\"'");				
				strBuf2.append(",").append(saveList.get(data.get("frompdv"))).append(" = '\".$").append(data.get("frompdv").replaceAll("#","")).append(saveList.get(data.get("frompdv"))).append(".\"'");
			}
		}
			
		// Trims the trailing comma left by the column names appended above.
		if (strBuf1.indexOf(",")!=-1)
			strBuf1 = new StringBuffer(strBuf1.substring(0,strBuf1.length()-1));
		
		// $Table comes from the fetch emitted by readFromDatabase, so that script must come
		// earlier in the same PHP output.
		strBuf.append("if($" + data.get("Table Name").replaceAll("#","") + "){\n");
				   
		strBuf2.append(" where 1 = 1 ").append(whereClause);
		
		strBuf.append("mysql_query(\"").append(strBuf2).append("\",$db);\n");					
		// The text after the first '#' of the table name is used by the OUT block. With no '#',
		// indexOf gives -1, so the whole name is kept.
		String listTableName = data.get("Table Name").substring(data.get("Table Name").indexOf("#")+1);
		// The existing row's key is copied into $<table><fromcol>, so later code can rely on the
		// same variable as after an insert.
		strBuf.append("$"+ data.get("Table Name").replaceAll("#","") + data.get("fromcol") + "=$" + data.get("Table Name").replaceAll("#","") + "[\"" + data.get("fromcol") + "\"];\n");
		if (!"".equals(data.get("topdv")) && !"".equals(data.get("tocol"))) {
				strBuf.append("$"+ data.get("topdv").replaceAll("#","") + data.get("tocol") + "=$" + data.get("Table Name").replaceAll("#","") + "[\"" + data.get("fromcol") + "\"];\n");
		} 
					
				
				
		strBuf.append("}\n");
		
		strBuf.append("else{\n");
			
		strBuf.append(valBuf);
			
		strBuf.append("$result = mysql_query(\"").append(strBuf1).append(")").append(valBuf1).append(")\",$db);\n");
		
				
		strBuf.append("$result = mysql_query(\"").append("select LAST_INSERT_ID()\",$db);\n");
		strBuf.append("$row = mysql_fetch_array($result);\n");
		
		// A descriptor with frompdv "#A" and fromcol "ID" sets $AID, the variable a later entry
		// reads through saveList.
		strBuf.append("$"+ data.get("frompdv").replaceAll("#","") + data.get("fromcol") + " = $row[0];\n");
		
		// From here on, later descriptors naming this one take the linking branches above.
		saveList.put(data.get("frompdv"),data.get("fromcol"));
		// "topdv" and "tocol" must be present, even if empty, since equals is called on them.
		if (!data.get("topdv").equals("") && !data.get("tocol").equals("")) {
			strBuf.append("$"+ data.get("topdv").replaceAll("#","") + data.get("tocol") + " = $row[0];\n");
			saveList.put(data.get("topdv"), data.get("tocol"));
		}				
					
		//recuperer le result_code!!!
		if(action.equals("OUT"))
		{
			strBuf.append("	}\n")
			.append("\n")
			.append("	$result_code = '';\n")
			.append("	$call_result = '';\n")
			.append("	foreach ($_POST as $key => $data){\n")
			.append("		if(strpos(strtoupper($key),'RESULT_CODE') !== false ){\n")
			.append("			$result_code = $data;\n")
			.append("		}\n")
			.append("		if(strpos(strtoupper($key),'CALL_RESULT') !== false ){\n")
			.append("			$call_result = $data;\n")
			.append("		}\n")
			.append("	}\n")
			.append("	if($result_code  != '')\n")
			.append("	{\n")
			.append("		$sale_value = '-1';\n")
			.append("		$nb_sale = 0;\n")
			.append("		$sale_value = '0';\n")
			.append("		$NBsales = 0;\n")
			.append("		if ($result_code == '2') {\n")
			.append("			if(@$_REQUEST['blackList'])\n")
			.append("				$query1 = \"INSERT INTO `\".str_replace('`', '``', @$_REQUEST[\"blackList\"]).\"` (DATA,MATCH_TYPE,GROUP_DBID) VALUES ('\".mysql_real_escape_string(@$_REQUEST[\"ANI\"]).\"','EQUALS',1)\";\n")
			.append("			else\n")
			.append("				$query1 = \"INSERT INTO cfg_black_list (DATA,MATCH_TYPE,GROUP_DBID) VALUES ('\".mysql_real_escape_string(@$_REQUEST[\"ANI\"]).\"','EQUALS',1)\";\n")
			.append("				mysql_query($query1,$db);\n")
			.append("		} else if ($result_code == '1') {\n")
			.append("			$sale_value = '1';\n")
			.append("			$query = 'SELECT count(*) as numSale FROM datamart_agent_sales\n")
			.append("			 WHERE  LIST_NAME = \"" + listTableName + "\" AND PHONE_NUMBER = \"'.mysql_real_escape_string(@$_REQUEST[\"ANI\"]).'\"  AND result_code = \"1\"';\n")
			.append("			$result = mysql_query($query,$db);\n")
			.append("			$getSaleNum = mysql_fetch_array($result);\n")
			.append("			if($getSaleNum)\n")
			.append("			$NBsales = $getSaleNum[0];\n")
			.append("		}\n")
			.append("		if(($result_code == '1' && ($NBsales == 0 || $NBsales == '0')) || $result_code == '3' ){\n")
			.append("			$query = 'SELECT agent_id, call_time, dbid, agent_group_dbid, campaign_name FROM " + listTableName + "'\n")
			.append("			.', cfg_person WHERE " + listTableName + ".PHONE_NUMBER = \"'.mysql_real_escape_string(@$_REQUEST[\"ANI\"]).'\"AND " + listTableName + ".AGENT_ID = cfg_person.LOGIN_ID';\n")
			.append("			$result = mysql_query($query,$db);\n")
			.append("			$list_person11 = mysql_fetch_array($result);\n")
			.append("			$agent_id = $list_person11['agent_id'];\n")
			.append("			$call_time = $list_person11['call_time'];\n")
			.append("			$dbid = $list_person11['dbid'];\n")
			.append("			$agent_group_dbid = $list_person11['agent_group_dbid'];\n")
			.append("			$campaign_name = $list_person11['campaign_name'];\n")
			.append("			$query = '\n")
			.append("			INSERT INTO datamart_agent_sales ( EVENT_TIME , AGENT_DBID, GROUP_DBID, LIST_NAME,\n")
			.append("			CAMPAIGN_NAME,PHONE_NUMBER,NUMBER_OF_SALES,RESULT_CODE) VALUES (\n")
			.append("			\"'.$call_time.'\",\n")
			.append("			\"'.$dbid.'\",\n")
			.append("			\"'.$agent_group_dbid.'\",\\'" + listTableName + "\\',\n")
			.append("			\"'.$campaign_name.'\",\n")
			.append("			\"'.mysql_real_escape_string(@$_REQUEST['ANI']).'\",\n")
			.append("			\"'.$sale_value.'\",\n")
			.append("			\"'.$result_code.'\")';\n")
			.append("			mysql_query($query,$db);\n")
			.append("		}\n")

			.append("		if($result_code == '3' && $call_result != ''){\n")
			.append("			sendCallResult($db, @$_REQUEST['ANI'], '" + listTableName + "',$call_result, '" + data.get("IP") + "', '8765');\n")	
			.append("		}\n")
			;

		}
		
		strBuf.append("}\n\n\n\n\n");
		
		return strBuf;
	}
}
