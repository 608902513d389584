package jalroRio.ressources;

import java.util.HashMap;
import java.util.Vector;

/**
 * Site definition
 *
 */
public class Site {
  
  private int dbid;
  private String name;
  
  /**
   * Empty constructor
   */
  public Site() {
    // Empty
  }
  
  /**
   * Loads data from database
   * @param p_dbid  DBID
   */
  public Site(int p_dbid) {
    // Only this constructor loads data; the empty one leaves dbid at 0 and name null until
    // loadData is called.
    dbid = p_dbid;
    loadData();
  }
  
  /**
   * Loads data from database
   *
   */
  public void loadData() {
    String query = "SELECT NAME FROM cfg_site WHERE DBID='" + dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(query);
    beanData.closeConnection();
    HashMap curData;
    // With no matching row, name keeps its earlier value; with several rows, the last NAME wins.
    for(int i =0;i<infoVector.size();i++) {
      curData = (HashMap) infoVector.elementAt(i);
      name = (String) curData.get("NAME");
    }
  }
  
  /**
   * Returns site dbid
   * @return DBID
   */
  public int getDbid() {
    return dbid;
  }
  
  /**
   * Returns site name
   * @return site name
   */
  public String getName() {
    return name;
  }
}
