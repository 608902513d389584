/*
 * Marks calling-list rows as do-not-call based on blacklist entries. A caller runs openConnection,
 * which gets a connection from the JNDI data source, then updateCallingLists, then
 * closeConnection. updateCallingLists first maps each calling-list name to its table through
 * cfg_calling_list. It then reads the cfg_black_list rows of each group and runs one UPDATE per
 * row and table. The connection and the latest result sets live in fields so that closeConnection
 * can release them after the update.
 */
package jalroRio.ressources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanUpdateCallingListsFromBlacklists{
/**************************************************************************************************************************/
/*												GLOBAL VARIABLES														*/
/**************************************************************************************************************************/	
	public boolean DEBUG = true;

	/**
	 * Set by openConnection and closed by closeConnection; if updateCallingLists runs while it is
	 * still null, prepareStatement throws and the method returns false.
	 */
	private Connection connection;
	/**
	 * These hold the latest query results so closeConnection can close them.
	 */
	private ResultSet resultSet;
	private ResultSet resultSet2;
	
	private Context aheevaccsContext		= null;
	
/**************************************************************************************************************************/	
	public beanUpdateCallingListsFromBlacklists(){
		connection = null;
		resultSet = null;
		resultSet2 = null;
}
	
/**************************************************************************************************************************/
public Boolean openConnection(){
	if ( DEBUG )
		System.out.println ( (new Date()).toString() + " Ouverture de la connexion " );
	
	DataSource aheevaccsDataSource = null;
		
      try {
		aheevaccsContext = new InitialContext();
		Context aheevaenvContext = (Context)aheevaccsContext.lookup("java:comp/env");
            // A null environment context is turned into an exception so the catch below returns
            // FALSE.
            if (aheevaenvContext == null )
                throw new Exception("There is No Context");

		aheevaccsDataSource = (DataSource) aheevaenvContext.lookup("jdbc/aheevaccs");
        if (aheevaccsDataSource != null) {  
			if ( DEBUG )
				System.out.println("Got a Context");
		connection = aheevaccsDataSource.getConnection();
		}else{
			return Boolean.FALSE;
		}
		
    } catch (Exception ex) {
        ex.printStackTrace();
        return Boolean.FALSE;
    }  
	
	return Boolean.TRUE;
}

/**************************************************************************************************************************/
public boolean updateCallingLists(String callingListNames, String group_list){
	if ( DEBUG ){
		System.out.println ( (new Date()).toString() + " callingListNames : " + callingListNames );
		System.out.println ( (new Date()).toString() + " group_list : " + group_list );
	}

	// Holds table names in the order of callingListNames; a name with no cfg_calling_list row is
	// skipped, and only the first matching row is used.
	Vector vCallingListTablesNames = new Vector();

		
	String sqlQuery = null;
	String pattern = "";
	
	PreparedStatement st = null;
	PreparedStatement stBlackList = null;
	PreparedStatement stCallingLists  = null;

	try {
		// Recup nom table calling lists
		StringTokenizer tokenizer = new StringTokenizer(callingListNames, "|");
		String tableName  = "";
		
		String callingListQuery = "SELECT TABLE_NAME FROM cfg_calling_list WHERE NAME = ?";
		// One prepared statement is reused for every name; only the bound parameter changes.
		st = connection.prepareStatement( callingListQuery );

		while ( tokenizer.hasMoreTokens() ) {
			String callingListName = tokenizer.nextToken();
			sqlQuery = callingListQuery;
			if ( DEBUG )
				System.out.println(  (new Date()).toString() + " sqlQuery : " + sqlQuery + " [" + callingListName + "]" );
			st.setString( 1, callingListName );
			 resultSet = st.executeQuery();
			 if ( resultSet != null && resultSet.next() ){
				 tableName = resultSet.getString("TABLE_NAME");
				 vCallingListTablesNames.addElement(tableName);
			 }
		}

		
		// Recup blacklist
		String match_type = "";	
		String number = "";
		String groupDbid = "";
		// The same tokenizer variable now walks the group ids.
		tokenizer = new StringTokenizer(group_list, "|");

		String blackListQuery = "SELECT MATCH_TYPE, DATA FROM cfg_black_list WHERE GROUP_DBID = ?";
		stBlackList = connection.prepareStatement( blackListQuery );

		// Every blacklist row of every group is applied to every collected table, so 2 tables and
		// 3 rows give 6 UPDATE statements.
		while ( tokenizer.hasMoreTokens() ) {
			groupDbid = tokenizer.nextToken();
			sqlQuery =	 blackListQuery;
			if ( DEBUG )
				System.out.println(  (new Date()).toString() + " sqlQuery : " + sqlQuery + " [" + groupDbid + "]" );
			stBlackList.setString( 1, groupDbid );
			resultSet2 = stBlackList.executeQuery();
	        while( resultSet2.next() ){
	        	 match_type =resultSet2.getString("MATCH_TYPE");
	        	 number =resultSet2.getString("DATA");

	        	 if (DEBUG){
	        	 	System.out.println(  (new Date()).toString() + " match_type " +  match_type);
	        	 	System.out.println(  (new Date()).toString() + " number " +  number);
	        	 }

				// EQUALS --> = 'number'
				// START_WITH --> LIKE 'number%'
				// END_WITH --> LIKE '%number'
				// CONTAINS --> LIKE '%number%'
	        	 
	        	 if ( DEBUG )
	        	  	System.out.println( (new Date()).toString() + " Size of vCallingListTablesNames : " + vCallingListTablesNames.size() );
	        	 
	        	 // Example: START_WITH with number 514 binds the pattern "514%", which matches
	        	 // phone numbers beginning with 514. A match_type outside the four values leaves
	        	 // the query and pattern from earlier steps in place.
	        	 for ( int i = 0; i < vCallingListTablesNames.size(); i++ ){
	        			
		        	// compareTo is an exact, case-sensitive match; a null match_type throws here
		        	// and ends the method with false.
		        	if ( (match_type.compareTo("EQUALS")) == 0 ){
		        			// The table name is joined into the SQL text because identifiers
		        			// cannot be bound parameters; only the phone pattern is bound.
		        			sqlQuery = "UPDATE " + vCallingListTablesNames.elementAt(i) + " SET DO_NOT_CALL = 1 WHERE PHONE_NUMBER = ?" ;
		        			pattern = number;
		        	}
					if ( (match_type.compareTo("START_WITH")) == 0 ){
							sqlQuery = "UPDATE " +  vCallingListTablesNames.elementAt(i) + " SET DO_NOT_CALL = 1 WHERE PHONE_NUMBER LIKE ?" ;
							pattern = number + "%";
					}
					if ( (match_type.compareTo("END_WITH") ) == 0 ){
							sqlQuery = "UPDATE " +  vCallingListTablesNames.elementAt(i) + " SET DO_NOT_CALL = 1 WHERE PHONE_NUMBER LIKE ?" ;
							pattern = "%" + number;
					}
					if ( (match_type.compareTo("CONTAINS"))== 0 ) {		
							sqlQuery = "UPDATE " + vCallingListTablesNames.elementAt(i) + " SET DO_NOT_CALL = 1 WHERE PHONE_NUMBER LIKE ?" ;
							pattern = "%" + number + "%";
					}
					
					if ( DEBUG )
						System.out.println(  (new Date()).toString() + i + " sqlQuery : " + sqlQuery + " [" + pattern + "]" );
					// A new statement is prepared per table and row because the table name changes
					// the SQL text.
					stCallingLists = connection.prepareStatement( sqlQuery );
					stCallingLists.setString( 1, pattern );
					stCallingLists.executeUpdate();
					// Closing it again in finally is allowed by JDBC as a no-op; that second close
					// matters when executeUpdate throws before this line.
					stCallingLists.close();
					
			  }
	        	if ( DEBUG )
	        		System.out.println(  (new Date()).toString() + " Fin de la boucle while( i < vCallingListTablesNames.size() ) " );
	        	
		  }
	        
	        if ( DEBUG )
	        	System.out.println(  (new Date()).toString() + " Fin de la boucle while " );
		}

			
    } catch (Exception e) {
        e.printStackTrace();
        return false;
    } finally {
        // Runs on success and failure alike; closing a statement also closes its result sets under
        // JDBC.
        try {
            if ( st != null ) st.close();
            if ( stBlackList != null ) stBlackList.close();
            if ( stCallingLists != null ) stCallingLists.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    return true;
}

/**************************************************************************************************************************/
public void closeConnection(){
	if ( DEBUG )
		System.out.println ( (new Date()).toString() + " Fermeture de la connexion " );
	try {
		if ( resultSet != null )
			resultSet.close();
		
		if ( resultSet2 != null )
			resultSet2.close();
		
		if ( connection != null )
			connection.close();
		
	} catch (SQLException sqle) {
		sqle.printStackTrace();
	}
}

}
