/*
 * A plain bean holding six string fields (a dbid, two property-details dbids, two column names and
 * a param-object-details dbid), each exposed through a getter and setter. Every field starts as
 * "", so a getter returns an empty string rather than null until its setter is called. Setters
 * store values as given, with no checks.
 */
package jalroRio.ressources.popbuilder;

/**
 * <p>Title: WhereClause</p>
 * <p>Description: WhereClause</p>
 */

public class WhereClause
{
    private String dbid = "";

    private String fromPropertyDetailsDbid = "";
    private String toPropertyDetailsDbid   = "";

	private String fromColumn              = "";
    private String toColumn                = "";
    private String toParamObjectDetailsDbid = ""; 
    
	public String getToPropertyDetailsDbid()
	{
        return toPropertyDetailsDbid;
	}
	public void setToPropertyDetailsDbid (String toPropertyDetailsDbid)
	{
	    this.toPropertyDetailsDbid = toPropertyDetailsDbid;
	}
	
	public String getFromColumn()
	{
        return fromColumn;
	}
	
	public void setFromColumn(String fromColumn)
	{
	    this.fromColumn = fromColumn;
	}
	
	public String getToColumn()
	{
        return toColumn;
	}
	
	public String getFromPropertyDetailsDbid()
	{
		return fromPropertyDetailsDbid;
	}
	
	public void setFromPropertyDetailsDbid (String fromPropertyDetailsDbid)
	{
	    this.fromPropertyDetailsDbid = fromPropertyDetailsDbid;
	}
	
	public void setToColumn(String toColumn)
	{
	    this.toColumn = toColumn;
	}
	
	public String getToParamObjectDetailsDbid()
	{
        return toParamObjectDetailsDbid;
	}
	public void setToParamObjectDetailsDbid (String toParamObjectDetailsDbid)
	{
	    this.toParamObjectDetailsDbid = toParamObjectDetailsDbid;
	}
	
	public void setDbid (String dbid)
	{
	    this.dbid = dbid;
	}

	public String getDbid ()
	{
	    return dbid;
	}
	
}
