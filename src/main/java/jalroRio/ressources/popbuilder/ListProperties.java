/*
 * Loads, at construction, the properties defined for one popup object type, ordered by
 * property_order, as Property beans in a Vector. When a placement id is also given, each property
 * is filled with the value saved for that placement. A MULTI property that has a saved detail row
 * also gets its list of coded values. All queries share one connection, which is opened and closed
 * inside loadData.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanManagerData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ListProperties
{
	private String objectDbid;
	private String popPageObjectDbid;
	/**
	 * Filled once by loadData; getListProperty returns this same Vector.
	 */
	private Vector<Property> listProperty = new Vector<Property>();

	/**
	 * Loads definitions only: popPageObjectDbid stays null, so no saved values or MULTI values are
	 * read.
	 */
	public ListProperties(String objectDbid)
	{
		this.objectDbid = objectDbid;
		loadData();
	}
	
	public ListProperties(String pp_ObjectDbid, String pp_PopPageObjectDbid)
	{
		objectDbid = pp_ObjectDbid;
		popPageObjectDbid = pp_PopPageObjectDbid;
		loadData();
	}
	/**
	 * Joins each object-property link with its property definition and turns each row into one
	 * Property. For each row it runs up to two nested lookups on the same connection before moving
	 * to the next row.
	 */
	private void loadData()
	{
        String sql; 
        sql = "select pop.dbid,pop.property_dbid,pop.object_dbid, pop.mandatory,pop.default_value,pp.name,pp.description , pp.property_type , pp.object_dbid ,pp.category , pp.min_value , pp.max_value " +
        	  "from `cfg_pop_object_property` pop,`cfg_pop_property` pp where pop.property_dbid = pp.dbid and  pop.object_dbid =  '" + objectDbid +"' order by pop.property_order ";
        beanManagerData beanData = new beanManagerData();
        beanData.openConnection();
        ResultSet rs = beanData.executeFromString(sql);
        try
		{
			while (rs.next())
			{
			    // The Property is keyed by the definition id, while the link row's dbid is kept as
			    // objectPropertyDbid, which the detail lookup needs; a null default, object type,
			    // category, min or max becomes an empty string.
			    Property ppr = new Property(rs.getString("property_dbid"));
			    ppr.setObjectPropertyDbid(rs.getString("dbid"));
			    ppr.setObjectDbid(rs.getString("object_dbid"));
			    ppr.setPropertyType(rs.getString("property_type"));
			    ppr.setMandatory(rs.getString("mandatory"));
			    ppr.setDefaultValue(rs.getString("default_value")==null?"":rs.getString("default_value"));
			    ppr.setObjectTypeDbid(rs.getString("pp.object_dbid")==null?"":rs.getString("pp.object_dbid"));
			    ppr.setCategory(rs.getString("pp.category")==null?"":rs.getString("pp.category"));
			    ppr.setMinValue(rs.getString("pp.min_value")==null?"":rs.getString("pp.min_value"));
			    ppr.setMaxValue(rs.getString("pp.max_value")==null?"":rs.getString("pp.max_value"));
			    ppr.setName(rs.getString("name"));
			    ppr.setDescription(rs.getString("description"));
			    // An empty placement id counts as null, so value and detail id are left as the
			    // Property already holds them.
			    if(popPageObjectDbid != null && !popPageObjectDbid.equals(""))
			    {
			        // At most one saved detail per placement and property is used; a null value or
			        // id is stored as an empty string.
			        ResultSet popPprDetailRs = beanData.executeFromString("select dbid , `value`  "+
			                                                            "  from cfg_pop_property_details "+
			                                                            " where object_details_dbid = "+ popPageObjectDbid + "  "+
			                                                            " and object_property_dbid = "+ ppr.getObjectPropertyDbid());
        		    try
        		    { 
        		        if(popPprDetailRs.next())
        		        {
        		            ppr.setValue(popPprDetailRs.getString("value")==null?"":popPprDetailRs.getString("value"));
        		            ppr.setPropertyDetailDbid(popPprDetailRs.getString("dbid")==null?"":popPprDetailRs.getString("dbid"));
        		            popPprDetailRs.close();
        		            popPprDetailRs=null;
        		        }
        		    }
        		    catch (SQLException e)
        		    {
        		        e.printStackTrace();
        		    }
        		    
        		    //load values for multi properties type
        		    if(ppr.getPropertyType().equals("MULTI") && !ppr.getPropertyDetailDbid().equals("") )
        		    {
        		        // Coded values load only for a MULTI property whose detail row was found:
        		        // a MULTI property with detail id 12 gets every value row of detail 12,
        		        // ordered by value_order, then dbid, then code.
        		        ResultSet popPprDetailValueRs = beanData.executeFromString("select dbid ,value_code , value_description , value_order "+
        		                										   "  from cfg_pop_property_details_values "+
                                       											   " where property_details_dbid = "+ ppr.getPropertyDetailDbid() +" order by value_order, dbid,value_code ");

        		        try
        		        {
        		            while(popPprDetailValueRs.next())
        		            {
        		                PropertyDetailsValue pdv = new PropertyDetailsValue();
        		                pdv.setDbid(popPprDetailValueRs.getString("dbid"));
        		                pdv.setPropertyDetailsDbid(ppr.getPropertyDetailDbid());
        		                pdv.setCode(popPprDetailValueRs.getString("value_code")==null?"":popPprDetailValueRs.getString("value_code"));
        		                pdv.setDescription(popPprDetailValueRs.getString("value_description")==null?"":popPprDetailValueRs.getString("value_description"));
        		                // Each value records the detail id it belongs to; a null order is
        		                // stored as 0.
        		                pdv.setOrder(popPprDetailValueRs.getString("value_order")==null?0:popPprDetailValueRs.getInt("value_order"));
        		                ppr.getListDetailsValues().add(pdv);
        		            }
        		        }
        		        catch (SQLException e)
        		        {
        		            e.printStackTrace();
        		        }
        		    }
        		}
			    // The property is added even when a nested lookup failed, carrying whatever was
			    // read before the failure.
			    listProperty.add(ppr);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Also reached after an SQLException in the outer loop; the properties already added are
		// kept.
		beanData.closeConnection();
	}

	/**
	 * @return the objectDbid
	 */
	public String getObjectDbid()
	{
		return objectDbid;
	}

	/**
	 * @param objectDbid the objectDbid to set
	 */
	public void setObjectDbid(String objectDbid)
	{
		this.objectDbid = objectDbid;
	}

	/**
	 * @return the popPageObjectDbid
	 */
	public String getPopPageObjectDbid()
	{
		return popPageObjectDbid;
	}

	/**
	 * @param popPageObjectDbid the popPageObjectDbid to set
	 */
	public void setPopPageObjectDbid(String popPageObjectDbid)
	{
		this.popPageObjectDbid = popPageObjectDbid;
	}

	/**
	 * @return the listProperty
	 */
	public Vector<Property> getListProperty()
	{
		return listProperty;
	}

	/**
	 * @param listProperty the listProperty to set
	 */
	public void setListProperty(Vector<Property> listProperty)
	{
		this.listProperty = listProperty;
	}
	
	
}
