/*
 * Builds a list of activities from the cfg_activity table, holding either every row or only one
 * tenant's rows, sorted by activity name in both cases. Each constructor runs its query through
 * loadData, which turns each result row into an Activity filled by setters.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Activities collection
 *
 */
public class ActivityCollection extends Vector<Activity>{
	
	public ActivityCollection() {
		super();
		
    String query = "SELECT DBID, TENANT_DBID, ACTIVITY_NAME FROM cfg_activity ORDER BY ACTIVITY_NAME";
    loadData(query);
	}

  public ActivityCollection(int p_tenantDbid) {
    super();
    
    String query = "SELECT DBID, TENANT_DBID, ACTIVITY_NAME FROM cfg_activity WHERE TENANT_DBID='" + p_tenantDbid + "' ORDER BY ACTIVITY_NAME";
    
    loadData(query);
  }

  /**
   * Initialize collection
   * @param p_query the SQL query
   */
  private void loadData(String p_query) {
    System.out.println(p_query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(p_query);
    beanData.closeConnection();
    HashMap curData;
    Activity curActivity;
    for(Iterator it = infoVector.iterator();it.hasNext();) {
      curData = (HashMap) it.next();
      curActivity = new Activity();
      try {
        // A DBID that is missing or not a number becomes -1, so the row is still listed, but
        // equals() matches it with any other -1 activity.
        curActivity.setDbid((Integer.parseInt((String) curData.get("DBID"))));
      }catch(NumberFormatException excp){
        curActivity.setDbid(-1);
      }
      curActivity.setName((String) curData.get("ACTIVITY_NAME"));
      try {
        // A bad TENANT_DBID gets an empty Tenant instead of null.
        curActivity.setTenant(new Tenant(Integer.parseInt((String) curData.get("TENANT_DBID"))));
      }catch(NumberFormatException excp){
        curActivity.setTenant(new Tenant());
      }
      add(curActivity);
    }
    
  }
}
