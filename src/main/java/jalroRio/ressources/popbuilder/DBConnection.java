/*
 * Wraps one JDBC connection and two result-set slots for callers that run raw SQL text.
 * getDBConnection opens the connection first, either from explicit settings or from an XML
 * document (or a request body) that carries PhysicalName, IP, UserName, Password, DBType and Port.
 * DBType decides which driver URL is built. executeQuery then fills resultSet, executeQuery1 fills
 * resultSet1, and executeUpdate returns a row count. freeDBConnection closes both result sets and
 * the connection. Errors are printed rather than rethrown, so callers must check for null or -1.
 */
package jalroRio.ressources.popbuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.servlet.ServletRequest;

import org.w3c.dom.Document;

public class DBConnection {


	/**
	 * Replaced by each getDBConnection call and shared by every query method.
	 */
	private Connection connection;
	public ResultSet resultSet;
	public ResultSet resultSet1;
	
	
	public void executeQuery(String strQuery) {
		try {
			// Encodes with the platform default charset and decodes as UTF-8; the text passes
			// through unchanged when that default is UTF-8.
			String strQuery1 = new String (strQuery.getBytes(),"utf8");						
			// On failure resultSet keeps its previous value, whereas executeQuery1 resets
			// resultSet1 to null.
			setResultSet(connection.createStatement().executeQuery(strQuery1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void executeQuery1(String strQuery) {
		try {
			String strQuery1 = new String (strQuery.getBytes(),"utf8");						
			setResultSet1(connection.createStatement().executeQuery(strQuery1));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResultSet1(null);
		}
	}
	
	public int executeUpdate(String strQuery) {
		int value = 0; 
		try {
			String strQuery1 = new String (strQuery.getBytes(),"utf8");						
			value = connection.createStatement().executeUpdate(strQuery1);
		} catch (Exception ex) {
			ex.printStackTrace();
			// -1 tells a failure apart from an update that touched 0 rows.
			value = -1; // failed
		}
		return value;
	}
	
	/**
	 * Result sets are closed before the connection, and any exception is swallowed.
	 */
	public void freeDBConnection() {
		try {
			if (resultSet != null)
				resultSet.close();
			
			if (resultSet1 != null)
				resultSet1.close();
			
			if (connection != null)
				connection.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Returns the first column of the first row, or "" when there is no row or any failure. The
	 * finally block frees the connection, so another getDBConnection call is needed before the
	 * next query.
	 */
	public String getStringFromQuery(String query) {
		String result = "";
		try {
			executeQuery(query);
			// If executeQuery failed, resultSet may be null or from an earlier query; a null
			// throws here and the caller gets "".
			if (resultSet.next()) {
				result = resultSet.getString(1);
			}
		} catch (Exception ex) {
			
		} finally {
			freeDBConnection();
		}
		return result;
	}
	
	public void freeResultSet() {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (Exception ex) {
		}
	}
	public void freeResultSet1() {
		try {
			if (resultSet1 != null)
				resultSet1.close();
		} catch (Exception ex) {
		}
	}
		
	public Connection getAccessConnection(String dbName, String ip, String username, String password , String port) throws Exception {
		// Uses the JDBC-ODBC bridge with empty credentials; ip, username, password and port are
		// ignored for Access.
		String strDBLink = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + dbName +";DriverID=22;READONLY=false}" ;
		
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		connection = DriverManager.getConnection(strDBLink, "", "");
		return connection;
	}
	
	public Connection getOracleConnection(String dbName, String ip, String username, String password , String port) throws Exception {
		// Example: host h, port 1521 and dbName db give jdbc:oracle:thin:@h:1521:db.
		String strDBLink = "jdbc:oracle:thin:@" + ip + ":" + port + ":" + dbName ;
		
		Class.forName("oracle.jdbc.driver.OracleDriver");
		connection = DriverManager.getConnection(strDBLink, username, password);
		return connection;
	}
	
	public Connection getMySQLConnection(String dbName, String ip, String username, String password , String port) throws Exception {
		// The URL asks the driver for Unicode with utf8 character encoding.
		String strDBLink = "jdbc:mysql://" + ip + ":" + port+"/" + dbName + "?useUnicode=yes&characterEncoding=utf8" ;
		
		Class.forName("com.mysql.jdbc.Driver");
		connection = DriverManager.getConnection(strDBLink, username, password);
		return connection;
	}	 
	
	public Connection getDBConnection(ServletRequest servletRequest) {
		// The request body is read as a string and parsed as the settings XML.
		return getDBConnection(Menu.getPostStreamAsUTFString(servletRequest));
	}
	
	public Connection getDBConnection(String xmlDoc) {
		Document document = CommonXml.loadXML(xmlDoc);
		// Every setting is read from the document's first child node.
		return getDBConnection(CommonXml.getXmlValue(document.getFirstChild(), "PhysicalName"), 
							   CommonXml.getXmlValue(document.getFirstChild(), "IP"),
							   CommonXml.getXmlValue(document.getFirstChild(), "UserName"),
							   CommonXml.getXmlValue(document.getFirstChild(), "Password"), 
							   CommonXml.getXmlValue(document.getFirstChild(), "DBType"),
							   CommonXml.getXmlValue(document.getFirstChild(), "Port"));
	}
	
	public Connection getDBConnection(String dbName, String ip, String username, String password, String dbType, String port) {
		try {
			// A null dbType throws and the method returns null. An unknown code matches no branch
			// and returns the connection the field already held, which is null on a fresh object.
			if (dbType.equals(Constants.ACCESSS)) {
				connection = getAccessConnection(dbName, ip, username, password, port);
			} else if (dbType.equals(Constants.ORACLE)) {
				connection = getOracleConnection(dbName, ip, username, password, port);
			} else if (dbType.equals(Constants.MYSQL)) {
				connection = getMySQLConnection(dbName, ip, username, password, port);
			} else if (dbType.equals(Constants.SQLSERVER)) {
				connection = getMySQLConnection(dbName, ip, username, password, port);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return connection;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public ResultSet getResultSet1() {
		return resultSet1;
	}

	public void setResultSet1(ResultSet resultSet1) {
		this.resultSet1 = resultSet1;
	}
	
	/**
	 * Sample run that opens an Access file and executes a catalog query through executeQuery.
	 */
	public static void main(String[] args) {
		String dbName = "D:/db1.mdb";
		String ip = "";
		String username = "";
		String password = "";
		String dbType = Constants.ACCESSS;
		String port = "";
		
		DBConnection dbConnection = new DBConnection();
		dbConnection.getDBConnection(dbName, ip, username, password, dbType, port);
		dbConnection.executeQuery("SELECT MSysObjects.Name, MSysObjects.Type, MSysObjects.Flags FROM MSysObjects WHERE (((MSysObjects.Type)=1) AND ((MSysObjects.Flags)=0))");
	}

	
	

}
