/*
 * Holds the settings for loading a calling list from a delimited file into a database table,
 * converts them to and from an XML template, and reads row counts from that table.
 * callingListToXML writes the settings as a CallingListTemplate document, and saveSettings stores
 * that text per format name and tenant. setSettings parses such text back into the public fields,
 * rebuilding the parsed vectors from their packed strings as it goes. setupFinalStats and
 * saveSettings each take a connection from the DataSource found through JNDI and try to close it
 * in a finally block. All state lives in public fields that callers read and set directly.
 */
package jalroRio.ressources;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class beanLoadCallingList implements Serializable
{
	/**
	 * One target table column parsed from tableFieldsStr. colNum stays -1 and colName stays empty
	 * until buildTableFields fills them, and fieldType keeps its default because no parsing step
	 * sets it.
	 */
	public class tableField
	{
		public int colNum=-1;
		public String colName="";
		public boolean newCreated=false;
		public String fieldType="VARCHAR(50)";
	}

	/**
	 * One mapping from a source file column (fileNum) to a table column (tableNum, colNameInDb),
	 * parsed from assocVectorStr; -1 marks an index that has not been set.
	 */
	public class assocField
	{
		public int tableNum=-1;
		public int fileNum=-1;
		public String colNameInDb="";
	}
	
	public String tenant_dbid			="";
	public String list_name				="";
	public String source_file_name		="";
	
	public String csv_quote				="";
	public String csv_delimiter			="";
	public String file_extension		="";
	
	public String table_name			="";
	
	/**
	 * Set by setSettings from the template's FileName element, while callingListToXML writes
	 * FileName from source_file_name.
	 */
	public String file_path				="";
	
	public int		rows_to_skip		=0;

	/**
	 * Packed source text for tableFields and assocVector. Records are separated by '|' and each
	 * record has three '^'-separated parts, e.g. "0^PHONE^true|1^NAME^false". Only this text goes
	 * into the XML template, and the vectors are rebuilt from it.
	 */
	public String tableFieldsStr		="";
	public String assocVectorStr		="";
	public String format_to_use			="";
	
	/**
	 * Raw Vectors of assocField and tableField objects, filled only by buildAssocVector and
	 * buildTableFields, which clear them first.
	 */
	public Vector	assocVector		=new Vector();
	public Vector 	tableFields		=new Vector();
	
	public String dialing_from					="";
	public String dialing_to					="";
	public String hoursapplyto					="";
	public String cList_extrada					="";
	public String extradataapplyto				="";				
	public String phone_purification_non_numeric="";
	public String phone_purification_blackListRules		="";
	public String phone_prefix_rule		="";
	/**
	 * Rules separated by '^'; buildTimeZoneRules splits them into timeZoneRules as plain strings.
	 */
	public String timeZoneRulesStr		="";
	public Vector timeZoneRules			=new Vector();
	public String timeZoneRulesApplyto	="";
	
	/**
	 * Counters reported by the getters below. setupFinalStats fills the three table counts, but no
	 * method in this class changes finalStatRecordsLoaded.
	 */
	public int finalStatRecordsLoaded=0;
	public int finalStatRecordsInTable=0;
	public int finalStatRecordsWithNoTimeZone=0;
	public int finalStatRecordsWithNoExtraData=0;
	
	/**
	 * Becomes true only when setSettings gets through its parse without an exception; only the
	 * constructor sets it back to false.
	 */
	public boolean inLoadFormatMode=false;
	
	
	/**
	 * Assigns the same defaults as the field initializers, so a new bean is blank: empty strings,
	 * zero counters and empty vectors.
	 */
	public beanLoadCallingList()
	{
		tenant_dbid						="";
		list_name						="";
		source_file_name				="";
		csv_quote						="";
		csv_delimiter					="";
		file_extension					="";
		table_name						="";
		file_path						="";
		rows_to_skip					=0;
		tableFieldsStr					="";
		assocVectorStr					="";
		assocVector						=new Vector();
		tableFields						=new Vector();
		dialing_from					="";
		dialing_to						="";
		hoursapplyto					="";
		cList_extrada					="";
		extradataapplyto				="";	
		phone_purification_non_numeric	="";
		phone_purification_blackListRules	="";
		phone_prefix_rule			="";
		timeZoneRulesStr			="";
		format_to_use				="";
		timeZoneRules				=new Vector();
		timeZoneRulesApplyto		="";
		finalStatRecordsLoaded		=0;
		finalStatRecordsInTable		=0;
		finalStatRecordsWithNoTimeZone	=0;
		finalStatRecordsWithNoExtraData	=0;
		inLoadFormatMode				=false; 
	}
	
	/**
	 * Builds the template text that saveSettings stores and setSettings reads back, so element
	 * names here must match those compared in setSettings. Field values are concatenated straight
	 * into the markup. list_name, table_name and file_path are not written, and the parsed vectors
	 * travel only as their packed strings.
	 */
	public String callingListToXML()
	{
		StringBuffer xml=new StringBuffer("");
		
		xml.append("<?xml version=\"1.0\"?>");
		
		xml.append("<CallingListTemplate>");
		
			xml.append("<FileCfg>");
				xml.append("<FileType>"+file_extension+"</FileType>");
				xml.append("<CsvDelimiter>"+csv_delimiter+"</CsvDelimiter>");
				xml.append("<CsvQuote>"+csv_quote+"</CsvQuote>");
				// FileName is written from source_file_name, but setSettings reads it into
				// file_path, so a round trip moves the value between the two fields.
				xml.append("<FileName>"+source_file_name+"</FileName>");
			xml.append("</FileCfg>");
			
			xml.append("<ImportCfg>");
				xml.append("<tableFieldsStr>"+tableFieldsStr+"</tableFieldsStr>");
				xml.append("<assocVectorStr>"+assocVectorStr+"</assocVectorStr>");			
				
				// Written as a decimal int; setSettings reads it back with Integer.parseInt.
				xml.append("<rows_to_skip>"+rows_to_skip+"</rows_to_skip>");							
			xml.append("</ImportCfg>");
			
			xml.append("<AfterQueries>");
				xml.append("<dialing_from>"					+dialing_from+"</dialing_from>");
				xml.append("<dialing_to>"					+dialing_to+"</dialing_to>");
				xml.append("<hoursapplyto>"					+hoursapplyto+"</hoursapplyto>");
				xml.append("<cList_extrada>"				+cList_extrada+"</cList_extrada>");
				xml.append("<extradataapplyto>"				+extradataapplyto+"</extradataapplyto>");	
				xml.append("<phone_purification_non_numeric>"+phone_purification_non_numeric+"</phone_purification_non_numeric>");	
				xml.append("<phone_prefix_rule>"			+phone_prefix_rule+"</phone_prefix_rule>");	
				xml.append("<phone_purification_blackListRules>"	+phone_purification_blackListRules+"</phone_purification_blackListRules>");	
				xml.append("<timeZoneRulesStr>"				+timeZoneRulesStr+"</timeZoneRulesStr>");	
				xml.append("<timeZoneRulesApplyto>"			+timeZoneRulesApplyto+"</timeZoneRulesApplyto>");				
			xml.append("</AfterQueries>");
	
		xml.append("</CallingListTemplate>");
		
		return xml.toString();
	}
	
	/**
	 * Returns whatever a caller assigned to finalStatRecordsLoaded; otherwise it stays 0.
	 */
	public int getTotalLoadedRecord()
	{
		return finalStatRecordsLoaded;
	}
	
	/**
	 * Reflects the table only after setupFinalStats has run; before that this getter and the next
	 * two return 0.
	 */
	public int getTotalRecordsInTable()
	{
		return finalStatRecordsInTable;
	}
	
	public int getTotalRecordsNoTimeZoneInTable()
	{
		return finalStatRecordsWithNoTimeZone;
	}
	
	public int getTotalRecordsNoExtradataInTable()
	{
		return finalStatRecordsWithNoExtraData;
	}
	
	/**
	 * Rebuilds assocVector from assocVectorStr. Example: "2^0^PHONE|3^1^NAME" gives two entries,
	 * the first with tableNum 2, fileNum 0 and colNameInDb PHONE. StringTokenizer drops empty
	 * tokens, so "a||b" acts like "a|b". A record with more or fewer than three '^' parts is
	 * skipped silently. A non-numeric index throws NumberFormatException out of this method, after
	 * the earlier records have already been added.
	 */
	public void buildAssocVector()
	{
		// Cleared first, so an empty string leaves the vector empty instead of keeping the
		// previous mappings.
		assocVector.clear();
		
		if (assocVectorStr.compareTo("")!=0)
		{
			StringTokenizer st = new StringTokenizer(assocVectorStr, "|");		
			int numtok =st.countTokens();
			for (int i=0; i< numtok; i++) 
			{
				String nextToken=st.nextToken();				
				if (nextToken.compareTo("")!=0)
				{
					StringTokenizer innerSt=new StringTokenizer(nextToken, "^");
					if (innerSt.countTokens()==3)
					{
						assocField tempField=new assocField();
						tempField.tableNum=Integer.parseInt(innerSt.nextToken());
						tempField.fileNum=Integer.parseInt(innerSt.nextToken());
						tempField.colNameInDb=innerSt.nextToken();
						System.out.println("buildAssocVector: fileNum["+tempField.fileNum+"] tableNum["+tempField.tableNum+"]");
						assocVector.addElement(tempField);
					}
				}
			}
		}
	
	}
		
	/**
	 * Rebuilds tableFields from tableFieldsStr in the same two-level format. Example:
	 * "0^PHONE^true" gives colNum 0, colName PHONE and newCreated true, while any third part other
	 * than exactly "true", such as "TRUE", gives false. Records without exactly three parts are
	 * skipped, and a non-numeric first part throws NumberFormatException.
	 */
	public void buildTableFields()
	{
		tableFields.clear();
		
		if (tableFieldsStr.compareTo("")!=0)
		{
			StringTokenizer st = new StringTokenizer(tableFieldsStr, "|");		
			int numtok =st.countTokens();
			for (int i=0; i< numtok; i++) 
			{
				String nextToken=st.nextToken();
				if (nextToken.compareTo("")!=0)
				{
					StringTokenizer innerSt=new StringTokenizer(nextToken, "^");
					if (innerSt.countTokens()==3)
					{
						tableField tempField=new tableField();
						tempField.colNum=Integer.parseInt(innerSt.nextToken());
						tempField.colName=innerSt.nextToken();
						tempField.newCreated=(innerSt.nextToken().compareTo("true")==0);
						System.out.println("buildTableFields: ColNum["+tempField.colNum+"] colName["+tempField.colName+"] newCreated["+tempField.newCreated+"]");
						tableFields.addElement(tempField);
					}
				}
			}
		}
	}
	
	/**
	 * Splits timeZoneRulesStr on '^' into plain strings, so "A^B" becomes two entries, "A" and
	 * "B". StringTokenizer drops the empty pieces between adjacent carets.
	 */
	public void buildTimeZoneRules()
	{
		timeZoneRules.clear();
		
		if (timeZoneRulesStr.length()!=0)
		{
			StringTokenizer st = new StringTokenizer(timeZoneRulesStr, "^");		
			int numtok =st.countTokens();
			for (int i=0; i< numtok; i++) 
			{
				timeZoneRules.addElement(st.nextToken());
			}
		}
	}
	
	/**
	 * Counts all rows in table_name, the rows whose TIME_ZONE is empty or null, and the rows whose
	 * EXTRADATA is empty or null, storing each count in its counter. Any failure is printed and
	 * swallowed, so a counter whose query was not reached keeps its previous value.
	 */
	public void setupFinalStats()
	{
		ResultSet 					rs 			= null;
		ResultSet					rs2			= null;
		ResultSet					rs3			= null;
		Statement 					stat 		= null;
		Connection					conn		= null;
		
		try
		{
			Context initCtx=new InitialContext();
				
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			
			if(ctx == null )
				throw new Exception("Boom - No Context");  
			
			DataSource ds = (DataSource) ctx.lookup("jdbc/aheevaccs");
			
			if (ds != null) 
				System.out.println("Got Context");					
			
			conn = ds.getConnection();
			
			stat 	=  conn.createStatement();
			
			// A table name cannot be bound as a parameter, so it is wrapped in the driver's
			// identifier quote before being concatenated into the SQL.
			String quotedTable=quoteIdentifier(conn, table_name);
			
			rs=stat.executeQuery("SELECT COUNT(*) AS TOTAL FROM "+quotedTable);
			if (rs.next())
			{
				// The count is read as text and parsed into an int.
				finalStatRecordsInTable=Integer.parseInt(rs.getString("TOTAL"));
			}
			// Running a new query on the same Statement closes rs under the JDBC rule that each
			// execution closes the Statement's current ResultSet; the next query closes rs2 the
			// same way.
			rs2=stat.executeQuery("SELECT COUNT(*) AS TOTAL FROM "+quotedTable+" WHERE TIME_ZONE=\"\" OR TIME_ZONE IS NULL");
			if (rs2.next())
			{
				finalStatRecordsWithNoTimeZone=Integer.parseInt(rs2.getString("TOTAL"));
			}
			rs3=stat.executeQuery("SELECT COUNT(*) AS TOTAL FROM "+quotedTable+" WHERE EXTRADATA=\"\" OR EXTRADATA IS NULL");
			if (rs3.next())
			{
				finalStatRecordsWithNoExtraData=Integer.parseInt(rs3.getString("TOTAL"));
			}
			System.out.println("finalStatRecordsLoaded["+finalStatRecordsLoaded+"] finalStatRecordsInTable["+finalStatRecordsInTable+"] finalStatRecordsWithNoTimeZone["+finalStatRecordsWithNoTimeZone+"] finalStatRecordsWithNoExtraData["+finalStatRecordsWithNoExtraData+"]");
							
			rs3.close();						
		}
		
		catch(Exception e1)
		{
			System.out.println("Exception caught");
			e1.printStackTrace();
		}
		finally
		{
			try
			{
				stat.close();
				conn.close();
			}
			catch(Exception e2)
			{
				System.out.println("beanLoadCallingList::setupFinalStats. Unable to close connections");						
			}
		}		
	}
	
	/**
	 * Wraps name in the driver's identifier quote and doubles any quote character inside it.
	 * Example with a backtick driver: my`tbl becomes `my``tbl`. JDBC reports a single space when
	 * quoting is unsupported, and that case and null both fall back to a double quote.
	 */
	private static String quoteIdentifier(Connection conn, String name) throws SQLException
	{
		String q=conn.getMetaData().getIdentifierQuoteString();
		if (q==null || q.trim().length()==0)
		{
			q="\"";
		}
		q=q.trim();
		return q+name.replace(q, q+q)+q;
	}
	
	/**
	 * Parses a CallingListTemplate XML string into the fields, the reverse of callingListToXML.
	 * Only children of the three known sections are read, matched by element name, and unknown
	 * names are ignored. An element with no child node, such as <CsvQuote></CsvQuote>, is skipped,
	 * so its field keeps its earlier value instead of becoming empty. An empty string does
	 * nothing.
	 */
	public void setSettings(String xml)
	{
		if (xml.length()!=0)
		{
			try
			{				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

				// No DOCTYPE is ever generated for these templates, so refuse one
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

				DocumentBuilder db = factory.newDocumentBuilder();

				InputSource inStream = new InputSource();

				inStream.setCharacterStream(new StringReader(xml));

				Document doc = db.parse(inStream);

				System.out.println("Parse successfull");

				Element docEle = doc.getDocumentElement();

				// The afficherInfos calls throughout only print node details to standard output
				// and do not affect parsing.
				afficherInfos(docEle);
				
				// With any other root element no field changes, yet inLoadFormatMode is still set
				// true below.
				if (docEle.getNodeName().compareTo("CallingListTemplate")==0)
				{
					NodeList childNodes =docEle.getChildNodes();
					
					for(int z=0;z<childNodes.getLength();z++)
					{
						Node child = childNodes.item(z);
						
						if (child.getNodeName().compareTo("FileCfg")==0)
						{
							NodeList childNodes2=child.getChildNodes();
							for(int ii=0;ii<childNodes2.getLength();ii++)
							{
								Node settingNode = childNodes2.item(ii);
								afficherInfos(settingNode);
								// Only the first child is read, which for these elements is the
								// text node holding the value.
								Node firstChild = settingNode.getFirstChild();
								
								if (firstChild!=null)
								{
									afficherInfos(firstChild);
									if (settingNode.getNodeName().compareTo("FileType")==0)
									{
										file_extension=firstChild.getNodeValue();
									}
									
									else if (settingNode.getNodeName().compareTo("CsvDelimiter")==0)
									{
										csv_delimiter=firstChild.getNodeValue();
									}
									
									else if (settingNode.getNodeName().compareTo("CsvQuote")==0)
									{
										csv_quote=firstChild.getNodeValue();
									}
									
									else if (settingNode.getNodeName().compareTo("FileName")==0)
									{
										file_path=firstChild.getNodeValue();
									}										
								}
							}
						}
						else if (child.getNodeName().compareTo("ImportCfg")==0)
						{
							NodeList childNodes2=child.getChildNodes();
							for(int ii=0;ii<childNodes2.getLength();ii++)
							{
								Node settingNode = childNodes2.item(ii);
								Node firstChild = settingNode.getFirstChild();
								if (firstChild!=null)
								{
									afficherInfos(firstChild);
									if (settingNode.getNodeName().compareTo("tableFieldsStr")==0)
									{
										tableFieldsStr=firstChild.getNodeValue();
										// The vector is rebuilt as soon as its packed string is
										// read, so it matches the new text even before the rest of
										// the template is parsed.
										buildTableFields();
									}
									
									else if (settingNode.getNodeName().compareTo("assocVectorStr")==0)
									{
										assocVectorStr=firstChild.getNodeValue();
										buildAssocVector();
									}
									
									else if (settingNode.getNodeName().compareTo("rows_to_skip")==0)
									{
										// A non-numeric value throws here. The catch below then
										// ends the parse, keeping the fields already assigned and
										// leaving inLoadFormatMode as it was.
										rows_to_skip=Integer.parseInt(firstChild.getNodeValue());
									}									
								}
							}
						}
						else if (child.getNodeName().compareTo("AfterQueries")==0)
						{
							NodeList childNodes2=child.getChildNodes();
							for(int ii=0;ii<childNodes2.getLength();ii++)
							{
								Node settingNode 	= childNodes2.item(ii);								
								Node firstChild 	= settingNode.getFirstChild();
								if (firstChild!=null)
								{
									afficherInfos(settingNode);
									if (settingNode.getNodeName().compareTo("dialing_from")==0)
									{
										dialing_from=firstChild.getNodeValue();
									}
									
									else if (settingNode.getNodeName().compareTo("dialing_to")==0)
									{
										dialing_to=firstChild.getNodeValue();
									}
									
									else if (settingNode.getNodeName().compareTo("hoursapplyto")==0)
									{
										hoursapplyto=firstChild.getNodeValue();
									}	

									else if (settingNode.getNodeName().compareTo("cList_extrada")==0)
									{
										cList_extrada=firstChild.getNodeValue();
									}

									else if (settingNode.getNodeName().compareTo("extradataapplyto")==0)
									{
										extradataapplyto=firstChild.getNodeValue();
									}		

									else if (settingNode.getNodeName().compareTo("phone_purification_non_numeric")==0)
									{
										phone_purification_non_numeric=firstChild.getNodeValue();
									}	

									else if (settingNode.getNodeName().compareTo("phone_purification_blackListRules")==0)
									{
										phone_purification_blackListRules=firstChild.getNodeValue();
									}

									else if (settingNode.getNodeName().compareTo("phone_prefix_rule")==0)
									{
										phone_prefix_rule=firstChild.getNodeValue();
									}

									else if (settingNode.getNodeName().compareTo("timeZoneRulesStr")==0)
									{
										timeZoneRulesStr=firstChild.getNodeValue();
										buildTimeZoneRules();
									}
									else if (settingNode.getNodeName().compareTo("timeZoneRulesApplyto")==0)
									{
										timeZoneRulesApplyto=firstChild.getNodeValue();
									}		
									
								}
							}
						}
					}
				}					
				// Reached only when parsing and every number conversion succeeded.
				inLoadFormatMode=true;
			}
			catch(Exception e)
			{
				System.out.println("beanLoadCallingList:setSettings. Exception caught. XML:"+xml);
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Prints a node's name, a label for its DOM type and its value. Element nodes have a null
	 * value, which prints as 'null', and a type not listed here leaves the label empty.
	 */
	public static void afficherInfos(Node node)
	{
		String name = node.getNodeName();
		String value = node.getNodeValue();
		String type = "";
		short typeInt = node.getNodeType();

		if (typeInt == Node.ATTRIBUTE_NODE)
		{
			type = "ATTRIBUTE_NODE";
		}
		else if (typeInt == Node.CDATA_SECTION_NODE)
		{
			type = "CDATA_SECTION_NODE ";
		}
		else if (typeInt == Node.COMMENT_NODE)
		{
			type = "COMMENT_NODE ";
		}
		else if (typeInt == Node.DOCUMENT_FRAGMENT_NODE)
		{
			type = "DOCUMENT_FRAGMENT_NODE ";
		}
		else if (typeInt == Node.DOCUMENT_NODE)
		{
			type = "DOCUMENT_NODE ";
		}
		else if (typeInt == Node.DOCUMENT_TYPE_NODE)
		{
			type = "DOCUMENT_TYPE_NODE ";
		}
		else if (typeInt == Node.ENTITY_NODE)
		{
			type = "ENTITY_NODE  ";
		}
		else if (typeInt == Node.ENTITY_REFERENCE_NODE)
		{
			type = "ENTITY_REFERENCE_NODE ";
		}
		else if (typeInt == Node.NOTATION_NODE)
		{
			type = "NOTATION_NODE ";
		}
		else if (typeInt == Node.PROCESSING_INSTRUCTION_NODE)
		{
			type = "PROCESSING_INSTRUCTION_NODE ";
		}
		else if (typeInt == Node.TEXT_NODE)
		{
			type = "TEXT_NODE ";
		}
		else if (typeInt == Node.ELEMENT_NODE)
		{
			type = "ELEMENT_NODE ";
		}

		System.out.println(name + " ("+ type + ") = '" + value + "'");
	}
	
	/**
	 * Stores callingListToXML() under formatName for tenant_dbid in CFG_LIST_LOADING_FORMAT,
	 * updating an existing row or inserting a new one. The XML is regenerated from the current
	 * fields at call time. Returns false when any step throws and true otherwise.
	 */
	public boolean saveSettings(String formatName)
	{
		ResultSet 					rs 			= null;
		PreparedStatement 			stat 		= null;		
		PreparedStatement			pstat		= null;
		Connection					conn		= null;
		
		try
		{
			Context initCtx=new InitialContext();
			
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			
			if(ctx == null )
				throw new Exception("Boom - No Context");  
			
			DataSource ds = (DataSource) ctx.lookup("jdbc/aheevaccs");
			
			if (ds != null) 
				System.out.println("Got Context");					
			
			conn = ds.getConnection();
			
			// COUNT(*) yields one row whatever the match count, so LIMIT does not change the
			// counted value.
			stat 	=  conn.prepareStatement("SELECT COUNT(*) as DOEXIST FROM CFG_LIST_LOADING_FORMAT WHERE FORMAT_NAME=? AND TENANT_DBID=? LIMIT 0,1");
			stat.setString(1, formatName);
			stat.setString(2, tenant_dbid);
			
			rs=stat.executeQuery();			
			
			boolean recordExists=false;
			
			if (rs.next())
			{				
				// Only a count of exactly 1 selects UPDATE; 0, or any other count, leads to
				// INSERT.
				recordExists=(rs.getString("DOEXIST").compareTo("1")==0);
			}
			rs.close();
			
			if (recordExists)
			{
				pstat=conn.prepareStatement("UPDATE CFG_LIST_LOADING_FORMAT SET FORMAT_TEXT=? WHERE FORMAT_NAME=? AND TENANT_DBID=?");
				pstat.setString(1, callingListToXML());
				pstat.setString(2, formatName);
				pstat.setString(3, tenant_dbid);
			}
			else
			{
				pstat=conn.prepareStatement("INSERT INTO CFG_LIST_LOADING_FORMAT (FORMAT_NAME, FORMAT_TEXT, TENANT_DBID) VALUES " +
											"(?, ?, ?)");
				pstat.setString(1, formatName);
				pstat.setString(2, callingListToXML());
				pstat.setString(3, tenant_dbid);
			}
			pstat.execute();
		}
		catch(Exception e1)
		{
			System.out.println("beanLoadCallingList::saveSettings. Caught Exception");
			e1.printStackTrace();			
			return false;
		}		
		finally
		{
			try
			{
				conn.close();
				pstat.close();
				stat.close();
			}
			catch(Exception e2)
			{
				System.out.println("beanLoadCallingList::saveSettings. Unable to close connections");						
			}
		}
		// Reached only when no exception occurred, since the catch returns false first.
		return true;
	}
	
	
}
