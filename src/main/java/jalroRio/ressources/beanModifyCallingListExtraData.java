/*
 * Reads or rewrites the EXTRADATA column of one calling list's own table. Each public method looks
 * up the "jdbc/aheevaccs" DataSource through JNDI, opens its own connection and closes it in its
 * finally block, so calls share no connection or statement. The two modify methods first read
 * TABLE_NAME from cfg_calling_list for the given DBID and change nothing when no row matches,
 * while loadExtrada is handed the table name directly. Exceptions are printed and not rethrown, so
 * callers get no failure signal.
 */
package jalroRio.ressources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanModifyCallingListExtraData
{
	/**
	 * Gates the query and table-name traces; the "Got Context" line prints whatever its value.
	 */
	private Boolean Debug = false ;
	
	//////////////////////////////////
	public void modifyExtraDatas( String[] Old,String[] New,Integer dbid) 
	{
		// Old and New are paired by index: each non-empty New[x] replaces EXTRADATA on every row
		// holding Old[x]. New is read at every index of Old, so it needs at least Old.length
		// entries.
		Statement st = null ;
		PreparedStatement pstmt = null ;
		Connection con = null ;
		
		DataSource dsSource = null ; 
		
		try
		{
			// ** Get the table name

			// * Creates the Context
			
			Context init = new InitialContext();
			Context ctx = ( Context ) init.lookup( "java:comp/env" ); 
			if ( ctx == null ) 
			{
				throw new Exception ("Boom - No Context") ;
			} 
			else
			{
				dsSource = ( DataSource ) ctx.lookup( "jdbc/aheevaccs" );
			} 
		
			if ( dsSource != null )
			{
		    	System.out.println ("Got Context") ;
			}
			
			con = dsSource.getConnection();
			
		    st = con.createStatement();
			
		    // The DBID is compared as a quoted literal, and LIMIT 0,1 keeps only the first
		    // matching row.
		    String Query = "SELECT TABLE_NAME FROM cfg_calling_list WHERE DBID=\"" +dbid+"\" LIMIT 0,1" ;
		    ResultSet rs = st.executeQuery(Query) ;
		    String TableName = "" ;
		    if (Debug)
		    {
		    	System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. QUERY1 == " +Query) ;
		    }

		    // retrieves the table name
		    if (rs.next())
		    {
		    	TableName = rs.getString("TABLE_NAME") ;
		    }
		    rs.close();
		    
		    if (Debug)
		    {
		    	System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. TABLENAME  == " +TableName) ;
		    }
		    
		    // An empty name means no calling list has this DBID, so no UPDATE runs.
		    if (TableName.length()>0)
			{
				// update of the table
		    	for (int x=0;x<Old.length;x++)
				{
					// empty new values are skipped
					if (New[x].length()>0)
					{
						// updating
						String a = "UPDATE " +TableName+ " SET EXTRADATA=? WHERE EXTRADATA=?" ;
						// The UPDATE text is the same for every pair, so it is prepared once and
						// rebound on each pass. The pairs run in order, so a later Old can match a
						// value an earlier pair just wrote: Old={"A","X"}, New={"X","Y"} turns A
						// rows into X, then into Y.
						if (pstmt == null)
						{
							pstmt = con.prepareStatement(a) ;
						}
						pstmt.setString(1, New[x]) ;
						pstmt.setString(2, Old[x]) ;
						pstmt.executeUpdate() ;
						
						if (Debug)
						{
							System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. QUERY == " +a) ;
						}
					}
				} // all values been replaced
		    }
			else
			{
				if (Debug)
				{
					System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas.Not done ");
				}
			}
		}
		catch (Exception e)
		{
			System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. Caught Exception") ;
			e.printStackTrace() ;
		} 
		finally
		{
			// Runs on success and failure alike; the first close that throws skips the closes
			// after it.
			try
			{
				con.close() ;
				pstmt.close() ;
				st.close() ;
			}
			catch (Exception ex)
			{
				System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. Unable to close connections") ;
			} 
		}
	}


	////////////////////////////////////////////////
	public void modifyAllExtraData( String New,Integer dbid) 
	{
		Statement st = null ;
		PreparedStatement pstmt = null ;
		Connection con = null ;
		
		DataSource dsSource = null ; 
		
		try
		{
			// ** Get the table name
			
			// * Creates the Context
			
			Context init = new InitialContext();
			Context ctx = ( Context ) init.lookup( "java:comp/env" ); 
			if ( ctx == null ) 
			{
				throw new Exception ("Boom - No Context") ;
			} 
			else
			{
				dsSource = ( DataSource ) ctx.lookup( "jdbc/aheevaccs" );
			} 
		
			if ( dsSource != null )
			{
		    	System.out.println ("Got Context") ;
			}
			
			con = dsSource.getConnection();
			
		    st = con.createStatement();
			
		    // Same table-name lookup as modifyExtraDatas, again keeping at most one row.
		    String Query = "SELECT TABLE_NAME FROM cfg_calling_list WHERE DBID=\"" +dbid+"\" LIMIT 0,1" ;
		    ResultSet rs = st.executeQuery(Query) ;
		    String TableName = "" ;
		    if (Debug)
		    {
		    	System.out.println ("beanModifyCallingListExtraData::modifyAllExtraData. QUERY1 == " +Query) ;
		    }

		    // retrieves the table name
		    if (rs.next())
		    {
		    	TableName = rs.getString("TABLE_NAME") ;
		    }
		    rs.close();
		    
		    if (Debug)
		    {
		    	System.out.println ("beanModifyCallingListExtraData::modifyAllExtraData. TABLENAME  == " +TableName) ;
		    }
		    
		    if (TableName.length()>0)
			{
				// updating
		    	if (New.length()>0)
				{
					// With no WHERE clause, every row of the table receives the same EXTRADATA
					// value.
					String a = "UPDATE " +TableName+ " SET EXTRADATA=?" ;
					pstmt = con.prepareStatement(a) ;
					pstmt.setString(1, New) ;
					pstmt.executeUpdate() ;
					
					if (Debug)
					{
						System.out.println ("beanModifyCallingListExtraData::modifyAllExtraData. QUERY == " +a) ;
					}
				} // all values been replaced
		    }
			else
			{
				if (Debug)
				{
					System.out.println ("beanModifyCallingListExtraData::modifyAllExtraData.Not done ");
				}
			}
		}
		catch (Exception e)
		{
			System.out.println ("beanModifyCallingListExtraData::modifyAllExtraData. Caught Exception") ;
			e.printStackTrace() ;
		} 
		finally
		{
			try
			{
				con.close() ;
				pstmt.close() ;
				st.close() ;
			}
			catch (Exception ex)
			{
				System.out.println ("beanModifyCallingListExtraData::modifyExtraDatas. Unable to close connections") ;
			} 
		}
	}
	
	
	////////////////////////////////////////////////////////
	public Vector loadExtrada( String TableName ) 
	{
		Vector extra = new Vector() ;
		ResultSet rs = null ;
		Statement st = null ; 
		DataSource dsSource = null ;
		Connection con = null ;
				
		try
		{
			// * Creates the Context
			Context init = new InitialContext();
			Context ctx = ( Context ) init.lookup( "java:comp/env" ); 
			if ( ctx == null ) 
			{
			throw new Exception ("Boom - No Context") ;
			} 
			else
			{
				dsSource = ( DataSource ) ctx.lookup( "jdbc/aheevaccs" );
			} 
		
			if ( dsSource != null )
			{
		    	System.out.println ("Got Context") ;
			}
			
			// getting connection
			con = dsSource.getConnection();
			st = con.createStatement();
		    
		    // retrieves the distinct extradata values of the table
		    String Query = "SELECT DISTINCT EXTRADATA FROM " + TableName + " GROUP BY EXTRADATA ORDER BY RECORD_ID" ;
		    // DISTINCT together with GROUP BY gives one row per EXTRADATA value, returned in
		    // RECORD_ID order; TableName goes into the SQL text exactly as passed.
		    rs = st.executeQuery(Query) ;
		    
		    // adding the values to the vector
		    while (rs.next())
		    {
		    	// Values keep the query's order, so the vector lists each distinct value once in
		    	// that sequence.
		    	extra.addElement(rs.getString("EXTRADATA")) ;
		    }
	   		if (Debug)
	    	{
	   			System.out.println ("beanModifyCallingListExtraData::LoadingAllExtraData. QUERY == " +Query) ;
	    	}
	   		
		    if (rs != null) 
		    {
		    	rs.close() ;
		    }

		}
		catch (Exception e)
		{
			System.out.println ("beanModifyCallingListExtraData::loadExtrada. Caught Exception") ;
			e.printStackTrace() ;
		}
		finally
		{
			try
			{
				// The result set is closed in the try block, so on failure only the connection and
				// statement are closed here.
				con.close() ;
				st.close() ;
			}
			catch (Exception e)
			{
				System.out.println ("beanModifyCallingListExtraData::loadExtrada. Unable to close connections");
			}
			
		}
		
		// After a failure this holds the values read before it, which may be none.
		return extra ;
	}
}
