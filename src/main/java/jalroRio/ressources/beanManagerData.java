package jalroRio.ressources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Holds one JDBC connection from the "jdbc/aheevaccs" data source and the most recent result set.
 * Every query helper overwrites the shared rs field, so a later query replaces the set that
 * CreateVectorFromBean and closeConnection work on.
 */
public class beanManagerData 
{
	private Connection con = null;
	private Context init;
	private ResultSet rs;
	private String defaultLanguage; // used by getWord(String)
	private boolean debug = false;
	
	private String validationErrorMsg = ""; // used for most recent error for isValidExpression, to allow the user to know what specifically triggered the error
		
	/////////////////////////////////////////////
	public beanManagerData()
	{
		this.con = null;
		this.init = null;
		this.rs = null;
		this.defaultLanguage = "ENGLISH";
	}
	//////////////////////////////////////////
	public void setDebug(boolean d)
	{
		this.debug = d;
	}
	/////////////////////////////////////////
	public Boolean openConnection()
	{
		DataSource dsSource = null;
		try
		{
			// get context and create the connection object
			init = new InitialContext();
			Context ctx = (Context) init.lookup("java:comp/env");
			
			if (ctx == null)
			{throw new Exception("There is No Context");}
			else
			{dsSource = ( DataSource ) ctx.lookup( "jdbc/aheevaccs" );}
	
			if ( dsSource != null )
			{
				if(debug){System.out.println("Got a Context");}
				con = dsSource.getConnection();
			}
			else
			{ return Boolean.FALSE;}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
	//////////////////////////////////////////
	public void setDefaultLanguage(String defLang)
	{
		// A null falls back to ENGLISH, so getWord(String) always has a column to read.
		if(defLang != null){
			this.defaultLanguage = defLang;
		}
		else{
			this.defaultLanguage = "ENGLISH";
		}
	}
	
	/////////////////////////////////////////
	public ResultSet executeFromString( String query )
	{
		Statement st = null;
		try
		{
			if(debug){System.out.println("executing query:"+query);}
			st = this.con.createStatement();
			rs = st.executeQuery( query );
		}
		catch (SQLException e) 
		{
			rs = null;
			e.printStackTrace();
		}
		
		return rs;
	}
	/////////////////////////
	public Vector executeFromStringToVector(String query){
		// CreateVectorFromBean reads the shared rs field, not a return value, so it must run right
		// after executeFromString and before any other query.
		this.executeFromString(query);
		return this.CreateVectorFromBean();
	}
	
	/////////////////////////////////////////
	public boolean executeModification (String query)
	{
		Statement st = null;
		try
		{
			if(debug){System.out.println("executing modif query :"+query);}
			st = this.con.createStatement();
			st.execute(query);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/////////////////////////////////////////
	// executeFromString with each ? of the query bound to the next value; the statement closes with its result set
	public ResultSet executeFromString( String query, String... values )
	{
		try
		{
			if(debug){System.out.println("executing query:"+query);}
			PreparedStatement ps = this.prepare(query, values);
			// The statement closes itself once the returned result set is closed, so closing rs
			// (or calling closeConnection) also frees it.
			ps.closeOnCompletion();
			rs = ps.executeQuery();
		}
		catch (SQLException e) 
		{
			rs = null;
			e.printStackTrace();
		}
		return rs;
	}
	/////////////////////////////////////////
	// executeModification with each ? of the query bound to the next value; a failure goes to the caller
	public void executeModification (String query, String... values) throws SQLException
	{
		if(debug){System.out.println("executing modif query :"+query);}
		// try-with-resources closes the statement even when execute throws; the SQLException still
		// reaches the caller.
		try (PreparedStatement ps = this.prepare(query, values))
		{
			ps.execute();
		}
	}
	/////////////////////////////////////////
	private PreparedStatement prepare(String query, String[] values) throws SQLException
	{
		PreparedStatement ps = this.con.prepareStatement(query);
		// values[0] binds to the first ?, values[1] to the second, and so on, because JDBC
		// parameter indexes start at 1.
		for(int i=0; i<values.length; i++)
			ps.setString(i+1, values[i]);
		return ps;
	}

	/////////////////////////////////////////
	public void closeConnection()
	{
		try 
		{
			// Only the most recent shared result set is closed here.
			if(this.rs != null)
			this.rs.close();
			if(this.con != null)
			this.con.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	///////////////////////////////
	public Vector CreateVectorFromBean()
	{
		Vector retVect = new Vector();
		
		try
		{
			// If the last query failed, rs is null; the exception is caught and an empty vector is
			// returned.
			while(rs.next())
			{
				HashMap newRow = new HashMap();
				
				// Each row becomes a map from column name to string value. SQL NULL is stored as
				// "", so no value in the map is null. If two columns share a name, only the last
				// one is kept.
				for(int indexColumn=1; indexColumn<=rs.getMetaData().getColumnCount(); indexColumn++){
					if(rs.getMetaData().getColumnName(indexColumn) != null){
						if(rs.getString(indexColumn) == null)
							newRow.put(rs.getMetaData().getColumnName(indexColumn), "");
						else
							newRow.put(rs.getMetaData().getColumnName(indexColumn), rs.getString(indexColumn));
					}
				}
				retVect.addElement(newRow);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return retVect;
	}
	
	public HashMap buildTranslation(){
		return null;
	}
	/**
	 * takes a keyword string and returns the corresponding word in the specified language
	 * @param kWord
	 * @param lang
	 */
	public String getWord(String kWord, String lang)
	{
		// An empty keyword returns "" without querying.
		if(kWord.length() == 0)
			return "";

		try{
			PreparedStatement tPrepStmt;
			// Both the column and the keyword are upper-cased, so the match ignores case. Only the
			// first matching row is read, and lang is the column name read from it.
			tPrepStmt = this.con.prepareStatement("SELECT * FROM cfg_language WHERE UPPER(KEY_WORD)=?");
			tPrepStmt.setString(1, kWord.toUpperCase());
			ResultSet tempRS;

			tempRS = tPrepStmt.executeQuery();

			if(tempRS.next() ){
				String word = tempRS.getString(lang);
				tPrepStmt.close();
				return word;
			}
			tPrepStmt.close();
		}catch(SQLException sqle){
			sqle.printStackTrace();
			return "Untranslated(SQLERR)["+kWord+"]["+lang+"]";
		}catch(Exception e){
			e.printStackTrace();
			return "Untranslated(ERR)["+kWord+"]["+lang+"]";
		}
		// When no row matches, a marker string naming the keyword and language is returned instead
		// of null.
		return "Untranslated["+kWord+"]["+lang+"]";
	}
	
	public String getWord(String kWord)
	{
		// setDefaultLanguage never stores null, so this branch is reached only when "" was set
		// explicitly.
		if(this.defaultLanguage.compareTo("") != 0)
			return getWord(kWord, this.defaultLanguage);
		else
			return "Untranslated[NO_DEFAULT_LANG]";
	}
	//////////////////////////
	public boolean userHasRight(Vector sqlResult, String ressource){
		return this.userHasRight(sqlResult, ressource, 0);
	}
	//////////////////////////
	public boolean userHasRight(Vector sqlResult, String ressource, int rowNumber){
		HashMap userRights;
		boolean right = false;
		
		try{
			// Any failure, such as a row index out of range or a non-string value, is swallowed
			// and counts as no right.
			userRights = (HashMap) sqlResult.elementAt(rowNumber);
			if(userRights != null && userRights.containsKey(ressource) ) 
			{
				// Only the exact lowercase strings yes, true, t, on and 1 grant the right; "YES"
				// or "True" do not.
				if ( ((String) userRights.get(ressource)).compareTo("yes") == 0 || 
						((String) userRights.get(ressource)).compareTo("true") == 0 || 
						((String) userRights.get(ressource)).compareTo("t") == 0 || 
						((String) userRights.get(ressource)).compareTo("on") == 0 ||
						((String) userRights.get(ressource)).compareTo("1") == 0)
					right = true;
			}
		}catch(Exception e){}
		
		return right; 
	}
	///////////////////////////
	/**
	 * Returns a TreeMap containing queue names for all queues in the configuration server
	 * (restricted to the given tenant if tenantDBID > 0)
	 * Keys accessed with ".keySet()" in alphabetical order
	 */
	private TreeMap<String, Object> getQueuesTreeMap(int tenantDBID)
	{
		// Used as a sorted set: every value is null, and a queue named by several scripts and
		// agent groups appears only once.
		TreeMap<String, Object> reportedQueues = new TreeMap<String, Object>();
		StringTokenizer tstr;
		String sqlQuery = "SELECT SCRIPT, SCRIPT_NAME FROM cfg_routing_script", key, value;
		// A tenantDBID of 0 or less lists queues of all tenants.
		if(tenantDBID > 0)
			sqlQuery += " WHERE TENANT_DBID="+tenantDBID;
		ResultSet queuesRS;
		
		try{
			queuesRS = this.executeFromString(sqlQuery);
			while(queuesRS != null && queuesRS.next())
			{
				reportedQueues.put(queuesRS.getString(2), null); // get queue name defined in SCRIPT_NAME field, and make sure it goes into result list
				// SCRIPT is an &-separated list of pairs, and each queueName=X pair adds X. For
				// example, "a=1&queueName=Sales&queueName=Support" adds Sales and Support.
				tstr = new StringTokenizer(queuesRS.getString(1), "&");
				while(tstr.hasMoreTokens())
				{
					key = tstr.nextToken();
					value = null;
					
					if(key.length() >= 10 && key.substring(0, 10).compareTo("queueName=") == 0)
					{
						value = key.substring(10);
					}

					if(value != null)
					{
						reportedQueues.put(value, null);
					}
				}			
			}

			// next, get any queues which do not show up in routing scripts, through agent groups
			queuesRS = this.executeFromString("SELECT QUEUE FROM cfg_agent_group" + (tenantDBID > 0 ? " WHERE TENANT_DBID="+tenantDBID : ""));
			while(queuesRS != null && queuesRS.next())
			{
				reportedQueues.put(queuesRS.getString(1), null);
			}
		}catch(SQLException e){e.printStackTrace();}

		return reportedQueues;
	}
	
	/**
	 * returns a HTML string to be inserted in a select element, containing queueName options
	 * input parameter is the value that needs to be selected
	 */
	public String getQueuesHTMLSelectBox(String preSelected)
	{
		TreeMap<String, Object> reportedQueues = this.getQueuesTreeMap(0);
		
		// firstly, save all keys into an array
		String[] qNames = new String[reportedQueues.size()];
		Iterator it = reportedQueues.keySet().iterator();
		String options = "";
		for(int i=0; it.hasNext(); i++)
			qNames[i] = (String) it.next();	
		
		Arrays.sort(qNames); // sort by ASCII value

		// Both the value attribute and the label are escaped. preSelected is compared with the
		// raw, unescaped name.
		for(int i=0; i<qNames.length; i++)
			options += "<OPTION value='"+this.protectHTMLString(qNames[i])+"' "+((preSelected.compareTo(qNames[i]) == 0)?"selected='selected'":"")+">"+this.protectHTMLString(qNames[i])+"</OPTION>\n";
		
		return options;
	}
	
	////////////////////////////////////////
	/**
	 * returns a string list of all queues available in the config server 
	 * delimiter is "|"
	 * @param tenant_dbid - string containing dbid of tenant from which list is to be generated. if null, all tenants are used.
	 */
	public String getQueuesString(String tenant_dbid)
	{
		String ret = "", key;
		int dbid = 0;
		
		// get integer value to pass to getQueuesTreeMap
		try{
			// A null or non-numeric tenant_dbid leaves dbid at 0, which lists queues for all
			// tenants.
			dbid = Integer.parseInt(tenant_dbid);
		} catch(NumberFormatException nfe){
			System.out.println("ERROR - public String getQueuesString(String tenant_dbid) - tenant_dbid is not a valid integer");
		}
		
		Iterator it = this.getQueuesTreeMap(dbid).keySet().iterator();
		
		while(it.hasNext())
		{
			key = (String) it.next();
			ret += key + "|";
		}
		
		if(ret.length() == 0)
			return ret;
		// For keys A and B, ret is "A|B|", which becomes "A|B".
		return ret.substring(0, ret.length()-1); // drop the terminating '|'
	}
	
	/**
	 * verifies if a name is still available for use (for a tenant, if needed)
	 * if dbid is specified, the row with that dbid is disregarded
	 * @param name
	 * @param dbid - dbid used in case we are in a "modify" screen, so the record may keep its own name
	 * @param tableName
	 */
	public boolean nameAvailable(String name, int dbid, String tableName){
		return this.nameAvailable(name, dbid, tableName, -1);
	}
	//////////////////////////////////////
	public boolean nameAvailable(String name, int dbid, String tableName, int tenantDBID){
		String query;
		query = "SELECT COUNT(*) FROM "+tableName+" WHERE NAME=?";
		// A negative value turns the filter off. The three-argument overload passes -1 for the
		// tenant.
		if(dbid > -1)
			query += " AND DBID !="+dbid;
		if(tenantDBID > -1)
			query += " AND TENANT_DBID ="+tenantDBID;
		try{
			PreparedStatement tmpPrepStat = this.con.prepareStatement(query);
			tmpPrepStat.setString(1, name);
			ResultSet tmpRS = tmpPrepStat.executeQuery();
			
			// The name is available only when the count is zero. A missing row or an SQL error
			// reports it as unavailable.
			boolean available = tmpRS.next() && tmpRS.getInt(1) == 0;
			tmpPrepStat.close();
			return available;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return false;
	}
	//////////////////////////////////////
	public PreparedStatement buildPreparedStatement(String query){
		PreparedStatement ps = null;
		
		try{
			ps = this.con.prepareStatement(query);
			return ps;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return null;
	}
	//////////////////////////////////////
	/**
	 * Check if given expression "makes sense" 
	 * The following criteria is verified:
	 *  - every opening bracket has a closing bracket
	 *  - at least one operator (=, <, >) is present
	 *  - each operator has non-blank text on both sides
	 * @param condition
	 * @return boolean, true is criteria are met, false otherwise
	 */
	public boolean isValidExpression(String condition)
	{
		int l=0;

		// Cleared first so that a condition that passes leaves an empty message.
		validationErrorMsg = "";

		//check 1) validate that the brackets open and close
		for(int i=0; i<condition.length(); i++)
		{
			// l counts open brackets and may never drop below zero when read left to right. So
			// ")(" fails at its first character even though the counts balance.
			if(condition.charAt(i) == '(')
				l++;
			else if(condition.charAt(i) == ')')
				l--;
			if(l == -1){
				this.validationErrorMsg = this.getWord("Unexpected close bracket in alert condition(s)!");
				return false;
			}
		}
		if(l != 0){
			this.validationErrorMsg = this.getWord("Too many open brackets in alert condition(s)");
			return false;
		}
		
		//check that equal signs are preceeded and followed by something other than spaces
		int tmpInt = condition.indexOf("=");
		int nextPos;

		if(tmpInt < 0 && condition.indexOf("<") < 0 && condition.indexOf(">") < 0){
			this.validationErrorMsg = this.getWord("Invalid message condition. Please inSert either")+" =, > or <";
			return false;
		}

		// Each "=" only needs non-blank text somewhere before and after it. So "a<=b" and "a==b"
		// pass both this check and the "<" check.
		while(tmpInt >= 0){
			// check for operands on both sides of operator
			if(allSpaces(condition.substring(0, tmpInt)) ||
					allSpaces(condition.substring(tmpInt+1)))
			{
				this.validationErrorMsg = this.getWord("Operator must be b/w operands")+" (=)";
				return false;
			}
			else
			{ // move on to the next "=" in condition, if any
				// nextPos is measured from tmpInt+1, so the absolute index is nextPos+tmpInt+1.
				// For "a=b=c", the first "=" is at 1, the tail "b=c" gives 1, and the next "=" is
				// at 3.
				nextPos = condition.substring(tmpInt+1).indexOf("=");
				if(nextPos == -1)
					tmpInt = -1;
				else
					tmpInt = nextPos + tmpInt + 1;
			}
		}
		
		//check that greater signs are preceeded and followed by something other than spaces
		tmpInt = condition.indexOf(">");
		while(tmpInt >= 0){
			// check for operands on both sides of operator
			if(allSpaces(condition.substring(0, tmpInt)) ||
					allSpaces(condition.substring(tmpInt+1)))
			{
				this.validationErrorMsg = this.getWord("Operator must be between operands")+" (>)";
				return false;
			}
			else
			{ // move on to the next ">" in condition, if any
				nextPos = condition.substring(tmpInt+1).indexOf(">");
				if(nextPos == -1)
					tmpInt = -1;
				else
					tmpInt = nextPos + tmpInt + 1;
			}
		}
		
		//check that less-than signs are preceeded and followed by something other than spaces
		tmpInt = condition.indexOf("<");
		while(tmpInt >= 0){
			// check for operands on both sides of operator
			if(allSpaces(condition.substring(0, tmpInt)) ||
					allSpaces(condition.substring(tmpInt+1)))
			{
				this.validationErrorMsg = this.getWord("Operator must be between operands")+" (<)";
				return false;
			}
			else
			{ // move on to the next "<" in condition, if any
				nextPos = condition.substring(tmpInt+1).indexOf("<");
				if(nextPos == -1)
					tmpInt = -1;
				else
					tmpInt = nextPos + tmpInt + 1;
			}
		}

		return true;
	}
	/////////////////////////////////////
	private boolean allSpaces(String input){
		if(input.trim().length() == 0)
			return true;
		return false;
	}
	/**
	 * returns the last validation error message in a string (probably inSerted into HTML)
	 */
	public String getValidationErrorMsg(){
		return this.validationErrorMsg;
	}
	///////////////////////////////////
	/**
	 * returns an arraylist of variable names found in given expression
	 * @param expression
	 * @return variable names without "$"
	 */
	public ArrayList<String> getExpressionVariables(String expression){
		HashMap h = new HashMap();
		
		// replace other known operators so that they are surrounded by space, so that the " $" is SURE to be present
		expression = expression.replace("$", "  $").replace("<", "  < ").replace("=", " = ").replace(">", " > ").replace("(", " ( ").replace(")", " ) ").replace("\r", " \n").replace("\n", " \n").replace("\t", " \t");

		int dollarPos = expression.indexOf("$"), dollarLen;
		while(dollarPos != -1){
			dollarLen = expression.substring(dollarPos).indexOf(" ");
			if(dollarLen == -1) // no space found! end of string reached, just get all the rest
				dollarLen = expression.substring(dollarPos).length();
			// The name is the text after $ up to the next space, so a lone "$" yields "". The
			// HashMap drops duplicate names, and the order of the returned list is not defined.
			h.put(expression.substring(dollarPos+1, dollarPos+(dollarLen>0?dollarLen:0)), null); // save variable name
			// Cut the string after this name so the next indexOf finds the following $.
			expression = expression.substring(dollarPos+dollarLen);
			dollarPos = expression.indexOf("$");
		}
		
		Iterator it = h.keySet().iterator();
		
		ArrayList al = new ArrayList();
		
		while(it.hasNext())
			al.add(it.next());
		
		return al;
	}
	/**
	 * protects any character known to interfer with HTML, such as &, >, <, ", ' 
	 * @param input
	 */
	public String protectHTMLString(String input)
	{
		// The & must be replaced first. Otherwise the & in the entities added below would be
		// escaped again, for example "<" would become "&amp;lt;".
		input = input.replace("&", "&amp;");
		input = input.replace("<", "&lt;");
		input = input.replace(">", "&gt;");
		input = input.replace("\"", "&quot;");
		input = input.replace("'", "&#39;");
		return input;
	}
	/**
	 * Verifies if all elements in aList are contained in masterList (and save the faulty element in validationErrorMsg)
	 * @param aList
	 * @param masterList
	 * @return boolean true if masterList contains all variables in aList
	 */
	public boolean areValidVariables(ArrayList<String> aList, ArrayList<String> masterList){
		int i,j;

		for(i=0; i<aList.size(); i++)
		{
			// The loop body is empty: j stops at the first equal entry, and reaching
			// masterList.size() means the name was not found. On failure the message holds the bad
			// variable name itself.
			for(j=0; j<masterList.size() && aList.get(i).compareTo(masterList.get(j))!=0; j++);
			
			if(j == masterList.size())
			{ // invalid
				this.validationErrorMsg = aList.get(i);
				return false;
			}
		}
		this.validationErrorMsg = "";
		return true; // we get here if no faulty elements were detected
	}
	
	///////////////////////////////////
	public String buildYearSelectOptions()
	{
		// The current year comes from the database server. A missing row, a non-numeric value or
		// an SQL error falls back to 2015. For a year of 2006 the output is 2004, 2005 and 2006,
		// with 2006 selected.
		ResultSet currentYearRS = this.executeFromString("SELECT YEAR(NOW())");
		int startYear = 2004, currYear;
		String retString = "";
		
		try{
			if(currentYearRS != null && currentYearRS.next())
			{
				try{
					currYear = Integer.parseInt(currentYearRS.getString(1));
				}
				catch(NumberFormatException nfe){
					nfe.printStackTrace();
					currYear = 2015;
				}
			}
			else
				currYear = 2015;
			
		}catch(SQLException sqle){
			sqle.printStackTrace();
			currYear = 2015;
		}
		
		for(int i=startYear; i<=currYear; i++){
			retString += "<option value='"+i+"'";
			if(i == currYear)
				retString += " selected='selected'";
			retString += ">"+i+"</option>";
		}
		
		return retString;
	}
	////////////////////////////////////
	public Connection getCon() {
		return con;
	}
	////////////////////////////////////
	public void setCon(Connection con) {
		this.con = con;
	}
	////////////////////////////////////
	public String getDefaultLanguage() {
		return defaultLanguage;
	}
}
