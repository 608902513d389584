/*
 * Builds HTML fragments from database queries for the popup builder's pickers: a select of
 * calling-list tables, a table or column chooser, and the list of a tenant's popups, plus a
 * uniqueness check on popup descriptions. getFieldorTableList is the involved path. It reads
 * connection settings and a chosen table name from XML posted in the request body and stores them
 * in this object's fields. It then queries either the builder's own database or an outside one
 * opened with those settings. getPostStreamAsUTFString supplies that request body as a String, and
 * each query method opens and closes its own connection.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanCallingListAfterQueries;
import jalroRio.ressources.beanManagerData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;

import javax.servlet.ServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Menu
{
	/**
	 * Connection settings and table name, filled from the posted XML by getFieldorTableList; they
	 * stay on the instance, so a later call whose XML lacks an id keeps the earlier value.
	 */
	private String dbname = "";
	private String ip = "";
	private String username = "";
	private String password = "";
	private String dbtype = "";
	private String port = "";
	private String tableName = "";
	
	
	//for cfg_pop_outboundTemplate destination Table (get connection from cfg_calling_list)
	public String getListDatabaseTable()
	{
		// Each calling list becomes an option whose value is its table_name and whose label is its
		// name, in query order; with no rows the select stays empty.
		String retStr = "<select>";
        String sql = "select dbid,name, table_name from `cfg_calling_list`";      
        beanManagerData beanData = new beanManagerData();
        beanData.openConnection();
        ResultSet rs = beanData.executeFromString(sql);
        try
        {
            while(rs.next())
            {
                retStr+="<option value=\""+rs.getString("table_name")+"\">"+rs.getString("name")+"</option>";
            }
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
        retStr += "</select>";
        beanData.closeConnection();

		//build browser window
		String popupWin = "<html>" + retStr + "<body>" +
				   "<table align='center' style='background:gray'><tr><td>" +
				   "<td><input type='button' value='Save' onclick='saveTable()'/></td>" +
		 		   "<td><input type='button' onclick='closeListTable()' value='Close'/></td>" +
				   "</tr></table></td></tr></table></body></html>";
		return popupWin;
	}
	
	/**
	 * Parameter x chooses the source: "0" uses the builder database, and any other value uses an
	 * outside database opened with the posted settings. An empty tableName lists tables; otherwise
	 * the columns of tableName are listed, each row calling linkFieldClick with the escaped dest.
	 */
	public String getFieldorTableList( ServletRequest request)
	{
		String popupWin = "<table id=\"tabs\">";
		String connEntryConnDbid = request.getParameter("x");

		//for connetor template dest field
		//checkbox or radio checked
		String chkOrRadio = "radio";
		
		// The XML is read before any query so that tableName and the connection fields are set
		// when the branch below is chosen.
		String xml = getPostStreamAsUTFString(request);
		Document xmlDoc = CommonXml.loadXML(xml);
		try
        {
			//props - poproperValue Node
			Node xmlRoot = xmlDoc.getFirstChild();
	        Node rootNode = CommonXml.getXmlChildByName(xmlRoot, "props");
			// Only children of the props element are read, and a missing props element leaves
			// every field as it was. Each child's id picks which field its val fills, and unlisted
			// ids are ignored. A non-numeric id throws and ends the loop, keeping the fields
			// already set.
			for (int i = 0 ; null != rootNode && i < rootNode.getChildNodes().getLength() ; i++)
	        {
				Node child = rootNode.getChildNodes().item(i);
	        	int id = Integer.parseInt(CommonXml.getXmlValue(child,"id"));
	        	switch (id)
	            {
	                 case 28://IP
	                	 ip = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 29://USERNAME
	                	 username = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 30://PASSWORD
	                	 password = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 31://PORT
	                	 port = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 32://TYPE
	                	 dbtype = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 38://Database
	                	 dbname = CommonXml.getXmlValue(child,"val");
	                     break;
	                 case 45://Table Name for connetor template
	                	 // The table name comes from the code of the child pvalue, not from val.
	                	 tableName = CommonXml.getXmlValue(CommonXml.getXmlChildByName(child, "pvalue"),"code");
	                     break;
	            }
	        }
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        //open the connection
        beanManagerData beanData =  new beanManagerData();
        beanData.openConnection();

        //no dbid - get connection from aaheeva db, else get connection from client db
        if(connEntryConnDbid.equals("0"))
        {
            if(tableName.equals(""))
            {
                String callingListSql = "";
                String[] values = {};
                String dest = request.getParameter("dest");
                // "OUT" gives radio buttons over the calling lists plus one extra row, dbid 0, for
                // cfg_pop_out_template; any other dest gives checkboxes over the tables of schema
                // dbname.
                if("OUT".equals(dest))
                {
	                chkOrRadio = "radio";
                    callingListSql = "select dbid,name, table_name from `cfg_calling_list` union  "+
                    		 		 "select 0 dbid,'cfg_pop_out_template' name,'cfg_pop_out_template' table_name from dual ";
                }
                else
                {
	                chkOrRadio = "checkbox";
                	String aheevaTablesSql = "select value ,category  from cfg_pop_aheeva_tables order by category";
                	ResultSet aheevaTabRs = beanData.executeFromString(aheevaTablesSql);
                	String whereClause = "";
                    try
                    {
                    	// Each exclusion row adds a filter by its category: PREFIX value cfg_ adds
                    	// not like 'cfg_%', SUFFIX value _tmp adds not like '%_tmp', and TABLE
                    	// excludes that exact name; other categories add nothing.
                    	while (aheevaTabRs.next())
                    	{
                			if("PREFIX".equals(aheevaTabRs.getString("category")))
                			{
                      			whereClause += " and table_name not like '"+aheevaTabRs.getString("value")+"%' "; 
                			}
                			if("SUFFIX".equals(aheevaTabRs.getString("category")))
                			{
                    			whereClause += " and table_name not like '%"+aheevaTabRs.getString("value")+"' "; 
                			}
                			if("TABLE".equals(aheevaTabRs.getString("category")))
                			{
                    			whereClause += " and table_name <> '"+aheevaTabRs.getString("value")+"' "; 
                			}
                    			
                    	}
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                	// dbname is passed as a bound parameter, while the exclusion filters are part
                	// of the SQL text.
                	callingListSql = "select table_name name , table_name table_name from information_schema.tables where table_schema = ?" + whereClause;
                	values = new String[] { dbname };
                }

                ResultSet callingListRs = beanData.executeFromString(callingListSql, values);
                try
                {
                    while(callingListRs.next())
                    {
                        popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
                                    "onmouseout='linkTableMouseOut(this)' >" +
                                    "<td><input type='"+chkOrRadio+"' name='tableName' value='" + callingListRs.getString("table_name") + "'/></td>" +
                                    "<td>" + callingListRs.getString("name") + "</td>" +
                                    "</tr>";
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                //clicked on table 's name , now brings up the field name
                String dest = beanData.protectHTMLString(ScriptGenerator.jsText(String.valueOf(request.getParameter("dest"))));
                // The table name is quoted as an identifier, and the Field column of each row is
                // one column name.
                String callingFieldSql = "SHOW COLUMNS from "+beanCallingListAfterQueries.quoteIdentifier(tableName);
                ResultSet callingFieldRs = beanData.executeFromString(callingFieldSql);
                try
                {
                    while(callingFieldRs.next())
                    {
                        popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
          		                    "onmouseout='linkTableMouseOut(this)' onclick='linkFieldClick(this,\""+callingFieldRs.getString("Field")+"\",\""+dest+"\")'>" +
          		                    "<td>" + callingFieldRs.getString("Field") + "</td>" +
          		                    "</tr>";
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
    		DBConnection conn = new DBConnection();
    		// Opened with the settings just read from the XML and released after either branch
    		// below.
    		conn.getDBConnection(dbname, ip, username, password, dbtype, port);
            
	        if(tableName.equals(""))
	        {
		        try
		        {
		            // The table-listing query depends on dbtype, and an unknown type keeps show
		            // tables; only the first column of each row is used as the name.
		            String sql="show tables"; 
		            if(dbtype.equals(Constants.ACCESSS))            
		                sql = "SELECT MSysObjects.Name, MSysObjects.Type, MSysObjects.Flags " +
		                	  "FROM MSysObjects " +
		                      "WHERE (((MSysObjects.Type)=1) AND ((MSysObjects.Flags)=0));";
		            else if(dbtype.equals(Constants.ORACLE))
		            	sql="select table_name from user_tables"; 
		            else if(dbtype.equals(Constants.MYSQL))
		            	sql="show tables";
		            else if(dbtype.equals(Constants.SQLSERVER))
		            	sql="show tables";

		            conn.executeQuery(sql);
		            while (conn.getResultSet().next())
		            {
		                String fieldName = conn.getResultSet().getString(1);
		                
		                popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
                                    "onmouseout='linkTableMouseOut(this)' >" +
                                    "<td><input type='checkbox' name='tableName' value='" + fieldName + "'/></td>" +
                                    "<td>" + fieldName + "</td>" +
                                    "</tr>";
		            }
		        }
		        catch (Exception e)
		        {
					e.printStackTrace();
				}
	        }
	        else
	        {
	        	// dest sits inside an onclick attribute, so it is escaped for a JavaScript string
	        	// and then for HTML; String.valueOf turns a missing parameter into the text null.
	        	String dest = beanData.protectHTMLString(ScriptGenerator.jsText(String.valueOf(request.getParameter("dest"))));
	        	String sql="SHOW COLUMNS from "+beanCallingListAfterQueries.quoteIdentifier(tableName); 
	        	// For ACCESSS the name is put in brackets with any ] doubled, for ORACLE it
	        	// becomes a quoted string with any ' doubled, and the other types quote it as an
	        	// identifier.
	        	if(dbtype.equals(Constants.ACCESSS))            
	        		sql = "select * from ["+tableName.replace("]", "]]")+"]";
	        	else if(dbtype.equals(Constants.ORACLE))
	        		sql="select COLUMN_NAME from user_tab_columns where TABLE_NAME = '"+tableName.replace("'", "''")+"'"; 
	        	else if(dbtype.equals(Constants.MYSQL))
	        		sql="SHOW COLUMNS from "+beanCallingListAfterQueries.quoteIdentifier(tableName);
	        	else if(dbtype.equals(Constants.SQLSERVER))
	        		sql="SHOW COLUMNS from "+beanCallingListAfterQueries.quoteIdentifier(tableName);
	
            	conn.executeQuery(sql);
	        	try
	            {
	        		if(dbtype.equals(Constants.ACCESSS))
	        		{
	        			// For ACCESSS the column names come from the result metadata, and only
	        			// when the table has at least one row; an empty table lists no fields.
	        			if(conn.getResultSet().next())
	        			{ 
	    	        		for (int i = 1; i <= conn.getResultSet().getMetaData().getColumnCount(); i++)
	    	        		{
	    	        			String fieldName = conn.getResultSet().getMetaData().getColumnName(i);
	    	        			popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
			    		                    "onmouseout='linkTableMouseOut(this)' onclick='linkFieldClick(this,\""+fieldName+"\",\""+dest+"\")'>" +
			    		                    "<td>" + fieldName + "</td>" +
			    		                    "</tr>";
	    	        		}
	        			}
	        		}
	        		else
	        		{
	        			while (conn.getResultSet().next())
	        			{
			                String fieldName = conn.getResultSet().getString(1);
		    	            popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
		    		                    "onmouseout='linkTableMouseOut(this)' onclick='linkFieldClick(this,\""+fieldName+"\",\""+dest+"\")'>" +
		    		                    "<td>" + fieldName + "</td>" +
		    		                    "</tr>";
	        			}
	        		}
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	        conn.freeDBConnection();
        }
        popupWin += "</table>";
        
        beanData.closeConnection();
		return popupWin;
	}

	/**
	 * Lists the popups of the tenant parameter together with the shared ones of tenant 0, sorted
	 * by description; each row calls openPopUp with the popup's dbid.
	 */
	public String getPopUpsList(ServletRequest request)
	{
		String popupWin = "<table cellspacing=2 width='100%'>";
		//get from DB
		beanManagerData beanData = new beanManagerData();
		beanData.openConnection();
		String tenantDbid = request.getParameter("tenant");
		String sql =  "select dbid , description "+ 
			           "from cfg_pop_popup where tenant_dbid = ? or tenant_dbid = 0 order by 2";
		ResultSet rs = beanData.executeFromString(sql, tenantDbid);
        try
		{
        	while (rs.next())
        	{
        		popupWin += "<tr  class='linkout' onmouseover='linkTableMouseOver(this)' " +
        				"onmouseout='linkTableMouseOut(this)' onclick='openPopUp("+ rs.getString("dbid") + ")'> "+
        				"<td style='padding-left:4px; padding-bottom:1px;'>" +
        			    rs.getString("description") + "</td>" +
        			    "</tr>";
        	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		beanData.closeConnection();
		popupWin += "</table>";
		
		return popupWin;
	}

	/**
	 * Returns "0" when the name is free; otherwise it returns the dbid of the first popup of the
	 * tenant, or of tenant 0, that has that description. A non-zero id parameter is the popup
	 * being edited and is excluded, so saving a popup under its own name still returns "0".
	 */
	public String ckeckPopUniqueId(ServletRequest request)
	{
		String popDbid = "0";
		beanManagerData beanData = new beanManagerData();
		beanData.openConnection();
		String tenantDbid = request.getParameter("tenant");
		String sql =  "select dbid  from cfg_pop_popup where tenant_dbid in('0', ?) and description=?";
		if(!"0".equals(request.getParameter("id")))
			sql = sql+"and dbid != ?";
		// The number of arguments must match the placeholders: two for a new popup, three once the
		// id clause was appended.
		ResultSet rs = "0".equals(request.getParameter("id")) ? beanData.executeFromString(sql, tenantDbid, request.getParameter("name"))
				: beanData.executeFromString(sql, tenantDbid, request.getParameter("name"), request.getParameter("id"));
		try
		{
        	if (rs.next()) 
        		popDbid = rs.getString("dbid");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		beanData.closeConnection();
		
		return popDbid;
	}
	
	/**
	 * Reads the whole request body into a String, or returns null if reading fails. The bytes are
	 * decoded with the platform default charset, since no charset is passed to the reader.
	 */
	public static String getPostStreamAsUTFString(ServletRequest request)
	{
		try
		{
	        InputStream is = request.getInputStream();
	        int bufferSize = 0;
	        int stringSize = 0;
	        int readBytes = 0;
	        StringBuffer sb;
	        InputStreamReader inputStreamReader = null;
	        // Check for stream emptyness
	        if ((bufferSize = is.available()) > 0)
	            // And for reasonable stream size
	            stringSize = bufferSize;
	        else
	            stringSize = 0x1000;
	        // available() only sizes the buffer, and a fixed default size is used when it reports
	        // nothing. The loop reads until end of stream either way, so a body longer than one
	        // buffer is still read in full.
	        sb = new StringBuffer(stringSize);
	        inputStreamReader = new InputStreamReader(is);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	        char chars[] = new char[stringSize];
	        while ((readBytes = bufferedReader.read(chars)) != -1)
	            sb.append(chars, 0, readBytes);
	        // Closing the reader closes the request's input stream as well.
	        bufferedReader.close();
	        return sb.toString();
		}
		catch (Exception e)
		{
		    return null;
		}
	}
}
