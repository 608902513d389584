/*
 * Loads, at construction, the popup objects the popup builder works with and holds them in a
 * Vector, along with the identifiers used to choose them. When a category is given, every
 * cfg_pop_object row of that category is read. Otherwise the objects placed on one popup page are
 * read from cfg_pop_object_details and joined back to their definitions. Page objects whose dbid
 * equals Constants.DATABASE also receive their where-clause links, and those equal to
 * Constants.EVENT receive their event settings and action values, all on the connection the outer
 * query uses. The setters change only the stored fields; the list is never reloaded after
 * construction.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanManagerData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ListPopObject
{
	/**
	 * Popup id used by the page query; getPopDbid and getPopupDbid both read this one field, and
	 * both setters write it.
	 */
	private String popupDbid;
	private String pageDbid;
	private String category;
	/**
	 * Held only for its getter and setter; loading never sets it.
	 */
	private String grpNum;
	
	/**
	 * Filled once by loadData in query order; getListPopObject hands out this same Vector, so
	 * changes a caller makes show up here.
	 */
	private Vector<PopupObject> listPopObject = new Vector<PopupObject>();
	
	/**
	 * category picks the mode: any non-null value, even an empty string, selects the category
	 * query and ignores both ids; with a null category, pageDbid and popupDbid must be non-null
	 * because equals is called on them.
	 */
	public ListPopObject(String pp_popupDbid,String pp_pageDbid,String pp_category)
	{
		popupDbid = pp_popupDbid;
		pageDbid = pp_pageDbid;
		category = pp_category;
		loadData();
	}
	
	/**
	 * Load the popup objects, either by category or for a popup page.
	 */
	private void loadData()
	{
        // The SQL is built by concatenation: the category is wrapped in quotes as text, while
        // popupDbid and pageDbid are inserted as bare values without quotes.
        String sql;
        if (category != null)
        {
            // Rows come back grouped by group_nbr and by dbid within a group, and are added to the
            // list in that order.
            sql = "select dbid,name,description,group_nbr from `cfg_pop_object` where category = '" + category + "' order by group_nbr,dbid ";
            beanManagerData beanData = new beanManagerData();
            beanData.openConnection();
            ResultSet rs = beanData.executeFromString(sql);
            try
            {
                while (rs.next())
                {
                    // setObjDetailDbid is never called for objects from this query, since they
                    // have no placement row; a null description becomes an empty string.
                    PopupObject ppo = new PopupObject(rs.getString("dbid"));
                    ppo.setDbid(rs.getString("dbid"));
                    ppo.setName(rs.getString("name"));
                    ppo.setDescription(rs.getString("description")==null?"":rs.getString("description"));
                    ppo.setGrpNum(rs.getString("group_nbr"));
                    listPopObject.add(ppo);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            // Runs after the loop even when an SQLException stopped it partway, and the rows read
            // up to that point stay in the list.
            beanData.closeConnection();
        }
        else
        {
            // Each row pairs one placement (pod) on the given popup page with the object
            // definition it points to; objDetailDbid is the placement id, and the where-clause and
            // event lookups below key on it.
            sql = "select pop.dbid,pop.name,pop.description,pod.dbid objDetailDbid ,pop.group_nbr group_nbr " + 
                  "from `cfg_pop_object` pop,`cfg_pop_object_details` pod " +
                  " where pod.popup_dbid = " + popupDbid + " and pod.page_dbid  = " + pageDbid;
            sql += " and pop.dbid = pod.object_dbid ";
            // With pageDbid "0" rows are ordered by object first and then by placement: placements
            // 7 (object 3) and 5 (object 4) come back as 7, 5. On any other page they follow the
            // placement id and come back as 5, 7.
            if(!pageDbid.equals("0"))//if not new object
        	  sql += " order by pod.dbid ";
            else
        	  sql += " order by pod.object_dbid,pod.dbid ";

            //popupdDbid will be = "0" if it is a new Object or Page Drag and Drop
            if(popupDbid.equals("0") && pageDbid.equals("0"))//when a new POP is created, there is already one (Database) Object pre-added in it
            {
                // When both ids are "0" no query runs and the SQL built above goes unused; the
                // list holds exactly one object built from Constants.DATABASE, and this class sets
                // no other field on it.
                PopupObject ppo = new PopupObject(Constants.DATABASE);
                listPopObject.add(ppo);
            }
            else
            {	
                beanManagerData beanData = new beanManagerData();
                beanData.openConnection();
                ResultSet rs = beanData.executeFromString(sql);
                try
                {
                    while (rs.next())
                    {
                        // Both ids go to the constructor and are also set through setters; unlike
                        // the category branch, description is kept as returned and may be null.
                        PopupObject ppo = new PopupObject(rs.getString("dbid"),rs.getString("objDetailDbid"));
                        ppo.setDbid(rs.getString("dbid"));
                        ppo.setName(rs.getString("name"));
                        ppo.setDescription(rs.getString("description"));
                        ppo.setGrpNum(rs.getString("group_nbr"));
                        ppo.setObjDetailDbid(rs.getString("objDetailDbid"));
                        
                        //get Where Clause for a popup Object
                        if(Constants.DATABASE.equals(ppo.getDbid()))
                        {
                            // Nested query on the connection that is still open while rs is being
                            // read. It selects where-clause rows whose source value belongs to a
                            // property detail of this placement, in dbid order.
                            ResultSet rsSql = beanData.executeFromString("select dbid ,from_property_details_values_dbid ,to_property_details_values_dbid , "+
                                                                        "       from_field_name,to_field_name ,to_param_object_details_dbid " +
                                                                        "  from cfg_pop_where_clause " +
                                                                        " where from_property_details_values_dbid in (select a.dbid from cfg_pop_property_details_values a,cfg_pop_property_details b where b.object_details_dbid = '"+ppo.getObjDetailDbid()+"' and b.dbid = a.property_details_dbid) "+
                                                                        " order by dbid " );
                            // A null result skips the links without ending the load.
                            if(rsSql != null)
                            {
                                while(rsSql.next())
                                {
                                    WhereClause wcl = new WhereClause();
                                    wcl.setDbid(rsSql.getString("dbid"));
                                    
                                    wcl.setFromColumn(rsSql.getString("from_field_name"));//retrieving from the value
                                    wcl.setFromPropertyDetailsDbid(rsSql.getString("from_property_details_values_dbid"));
                                    
                                    // A missing target column or target property becomes an empty
                                    // string, while the source fields and the target parameter
                                    // keep any null.
                                    wcl.setToColumn(rsSql.getString("to_field_name")==null?"":rsSql.getString("to_field_name"));//retrieving to the value
                                    wcl.setToParamObjectDetailsDbid(rsSql.getString("to_param_object_details_dbid"));
                                    wcl.setToPropertyDetailsDbid(rsSql.getString("to_property_details_values_dbid")==null?"":rsSql.getString("to_property_details_values_dbid"));
                                    
                                    ppo.getListWhereClause().add(wcl);
                                }
                                rsSql.close();
                            }
                        }
                        
                        //get EVENT ACTION from an entity
                        if(Constants.EVENT.equals(ppo.getDbid()))
                        {
                            //getting an existing record
                            ResultSet rsSql = beanData.executeFromString("select dbid ,object_details_dbid,event_object_details_dbid,event_operator,event_value, "+
			                                                            "       action_object_details_dbid "+
			                                                            "   from cfg_pop_event_action "+
		                                                                " where object_details_dbid = '"+ppo.getObjDetailDbid()+"' ");
                            if(rsSql != null)
                            {
                                // Only the first event_action row is used if a placement has
                                // several; when there is none, the five event fields are left as
                                // they were.
                                if(rsSql.next())
                                {
                                    ppo.setEventDbid(rsSql.getString("dbid")==null?"":rsSql.getString("dbid"));
                                    ppo.setEventObjDbid(rsSql.getString("event_object_details_dbid")==null?"":rsSql.getString("event_object_details_dbid"));
                                    ppo.setEventOperator(rsSql.getString("event_operator")==null?"":rsSql.getString("event_operator"));
                                    ppo.setEventValue(rsSql.getString("event_value")==null?"":rsSql.getString("event_value"));
                                    ppo.setActionObjDbid(rsSql.getString("action_object_details_dbid")==null?"":rsSql.getString("action_object_details_dbid"));
                                }
                                rsSql.close();
                            }
                            //getting the values set on that object
                            if(!"".equals(ppo.getDbid()))
                            {
	                            // Action values are looked up by the event id read above and
	                            // appended to the object's action value list in the order the
	                            // database returns them.
	                            rsSql = beanData.executeFromString("select dbid ,action_value "+
					                                               "  from cfg_pop_event_action_values "+
					                                               " where event_dbid = '"+ppo.getEventDbid()+"' ");
	                            if(rsSql != null)
	                            {
                                    while(rsSql.next())
                                    {
                                        ActionValue av = new ActionValue();
                                        av.setDbid(rsSql.getString("dbid")==null?"":rsSql.getString("dbid"));
                                        av.setValue(rsSql.getString("action_value")==null?"":rsSql.getString("action_value"));
    
                                        ppo.getListActionValue().add(av);
                                    }
                                    rsSql.close();
	                            }
                            }
                        }
                        // Every joined row is added, whether or not its where-clause or event
                        // lookups returned anything.
                        listPopObject.add(ppo);
                    }
                }
                catch (SQLException e)
                {
                    // An SQLException from any nested lookup also lands here and ends the outer
                    // loop, so no later placements are loaded.
                    e.printStackTrace();
                }
                beanData.closeConnection();
            }
    	}
	}

	/**
	 * @return the popDbid
	 */
	public String getPopDbid()
	{
		return popupDbid;
	}

	/**
	 * @param pp_PopDbid the popDbid to set
	 */
	public void setPopDbid(String pp_PopDbid)
	{
		this.popupDbid = pp_PopDbid;
	}

	/**
	 * @return the pageDbid
	 */
	public String getPageDbid()
	{
		return pageDbid;
	}

	/**
	 * @param pageDbid the pageDbid to set
	 */
	public void setPageDbid(String pageDbid)
	{
		this.pageDbid = pageDbid;
	}

	/**
	 * @return the category
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 * @return the popupDbid
	 */
	public String getPopupDbid()
	{
		return popupDbid;
	}

	/**
	 * @param popupDbid the popupDbid to set
	 */
	public void setPopupDbid(String popupDbid)
	{
		this.popupDbid = popupDbid;
	}

	/**
	 * @return the listPopObject
	 */
	public Vector<PopupObject> getListPopObject()
	{
		return listPopObject;
	}

	/**
	 * @param listPopObject the listPopObject to set
	 */
	public void setListPopObject(Vector<PopupObject> listPopObject)
	{
		this.listPopObject = listPopObject;
	}

	/**
	 * @return the grpNum
	 */
	public String getGrpNum()
	{
		return grpNum;
	}

	/**
	 * @param grpNum the grpNum to set
	 */
	public void setGrpNum(String grpNum)
	{
		this.grpNum = grpNum;
	}
}
