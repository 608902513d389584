/*
 * Lists agent groups whose state is 1, across all tenants or for one tenant sorted by name,
 * holding only each group's dbid and name.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Agent groups collection
 */
public class AgentGroupCollection extends Vector<AgentGroup> {
  
  public AgentGroupCollection() {
    super();
    // This query has no ORDER BY, so the order is whatever the database returns.
    String query = "SELECT DBID, NAME FROM cfg_agent_group WHERE state='1'";
    loadData(query);
  }
  
  public AgentGroupCollection(int p_tenantDbid) {
    super();
    String query = "SELECT DBID, NAME FROM cfg_agent_group WHERE state ='1' AND TENANT_DBID='" + p_tenantDbid + "' ORDER BY NAME";
    loadData(query);
  }
  
  /**
   * Initialize the collection
   * @param p_query the SQL query
   */
  private void loadData(String p_query) {
    System.out.println(p_query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(p_query);
    beanData.closeConnection();
    HashMap curData;
    for(Iterator it = infoVector.iterator();it.hasNext();) {
      curData = (HashMap) it.next();
      // Built with the empty constructor, so every setting besides dbid and name stays at its
      // default; a bad DBID becomes -1.
      AgentGroup curGroup = new AgentGroup();
      try {
        curGroup.setDbid((Integer.parseInt((String) curData.get("DBID"))));
      }catch(NumberFormatException excp){
        curGroup.setDbid(-1);
      }
      curGroup.setName((String) curData.get("NAME"));
      add(curGroup);
    }
  }
  
}
