package jalroRio.ressources;

import java.util.HashMap;
import java.util.Vector;

/**
 * Activity definition
 *
 */
public class Activity {
  
  // Variables prives
  private int dbid;
  private Tenant tenant;
  private String name;
  
  /**
   * Empty constructor
   */
  public Activity() {
    // Empty
  }
  
  /**
   * LOads data from database
   * @param p_dbid  DBID
   */
  public Activity(int p_dbid) {
    // Loads the name and tenant for this DBID at once, so building an Activity this way always
    // runs a database query.
    dbid = p_dbid;
    loadData();
  }
  
  public Activity(int p_dbid, String p_name, Tenant p_tenant) {
    dbid = p_dbid;
    name = p_name;
    tenant = p_tenant;
  }
  
  /**
   * Overrides equals
   */
  @Override
  public boolean equals(Object p_obj) {
    // Equality depends only on the DBID; name and tenant are ignored, so two activities never
    // loaded both keep DBID 0 and compare equal.
    boolean ret = false;
    if(p_obj == null) {
      ret = false;
    } else if(p_obj instanceof Activity) {
      ret = (this.getDbid() == ((Activity) p_obj).getDbid());
    } else {
      ret = false;
    }
    return ret;
  }
  
  /**
   * Loads data from database
   *
   */
  public void loadData() {
    // One row is expected. Each row overwrites name and tenant, so the last one wins; with no row,
    // both keep their earlier values.
    String query = "SELECT TENANT_DBID, ACTIVITY_NAME FROM cfg_activity WHERE DBID='" + dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(query);
    // The rows are already held in the returned vector, so the loop below runs after the
    // connection is closed.
    beanData.closeConnection();
    HashMap curData;
    for(int i =0;i<infoVector.size();i++) {
      curData = (HashMap) infoVector.elementAt(i);
      name = (String) curData.get("ACTIVITY_NAME");
      try {
      // A missing or non-numeric TENANT_DBID makes parseInt throw NumberFormatException, which
      // leaves tenant unchanged.
      tenant = new Tenant(Integer.parseInt((String) curData.get("TENANT_DBID")));
      }catch(NumberFormatException excp){
      }
    }
  }
  
  /**
   * Returns activity dbid
   * @return DBID
   */
  public int getDbid() {
    return dbid;
  }
  
  /**
   * Sets activity dbid
   * @param p_dbid DBID
   */
  public void setDbid(int p_dbid) {
    dbid = p_dbid;
  }
  
  /**
   * Returns activity name
   * @return activity name
   */
  public String getName() {
    return name;
  }
  
  /**
   * Sets activity name
   * @param p_name activity name
   */
  public void setName(String p_name) {
    name = p_name;
  }
  
  /**
   * Returns tenant
   * @return tenant
   */
  public Tenant getTenant() {
    return tenant;
  }
  
  /**
   * Sets tenant
   * @param p_tenant tenant
   */
  public void setTenant(Tenant p_tenant) {
    tenant = p_tenant;
  }
}
