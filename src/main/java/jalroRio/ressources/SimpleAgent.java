/*
 * Reads one agent's last name, first name and login id from cfg_person by DBID as soon as it is
 * constructed, and then only exposes them. The query runs through a beanManagerData connection
 * that is opened just before it and closed right after it.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * Light agent definition, as listed by AgentsCollection
 */
public class SimpleAgent {
  
  private int dbid = 0;
  
  private String lastName = "";
  
  private String firstName = "";
  
  private String loginId = "";
  
  public SimpleAgent(int p_dbid) {
    dbid = p_dbid;
    loadData();
  }
  
  private void loadData() {
    String query = "SELECT LAST_NAME,FIRST_NAME,LOGIN_ID FROM cfg_person WHERE DBID='" + dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(query);
    beanData.closeConnection();
    HashMap curData;
    // Each row overwrites the three fields, so the last row wins. When no row matches, the
    // empty-string defaults remain.
    for(int i =0;i<infoVector.size();i++) {
      curData = (HashMap) infoVector.elementAt(i);
      lastName = (String) curData.get("LAST_NAME");
      firstName = (String) curData.get("FIRST_NAME");
      loginId = (String) curData.get("LOGIN_ID");
    }
  }
  
  public int getDbid() {
    return dbid;
  }
  
  public String getLastName() {
    return lastName;
  }
  
  public String getFirstName() {
    return firstName;
  }
  
  public String getLoginId() {
    return loginId;
  }
}
