package jalroRio.ressources;

import java.util.HashMap;
import java.util.Vector;

/**
 * Skill definition
 *
 */
public class Skill {
  
  private int dbid;
  private String name;
  
  /**
   * Empty constructor
   */
  public Skill() {
    // Empty
  }
  
  /**
   * Loads data from database
   * @param p_dbid  DBID
   */
  public Skill(int p_dbid) {
    dbid = p_dbid;
    loadData();
  }
  
  /**
   * Overrides equals
   */
  @Override
  public boolean equals(Object p_obj) {
    // Equality rests on the DBID alone, so the name is never compared and two unloaded skills
    // (both DBID 0) are equal.
    boolean ret = false;
    if(p_obj == null) {
      ret = false;
    } else if(p_obj instanceof Skill) {
      ret = (this.getDbid() == ((Skill) p_obj).getDbid());
    } else {
      ret = false;
    }
    return ret;
  }
  
  /**
   * Equal skills (same DBID) hash alike
   */
  @Override
  public int hashCode() {
    // Returning the DBID keeps hashCode consistent with equals, so equal skills land in the same
    // hash bucket.
    return getDbid();
  }
  
  /**
   * Loads data from database
   *
   */
  public void loadData() {
    String query = "SELECT NAME FROM cfg_skill WHERE DBID='" + dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(query);
    beanData.closeConnection();
    HashMap curData;
    for(int i =0;i<infoVector.size();i++) {
      curData = (HashMap) infoVector.elementAt(i);
      name = (String) curData.get("NAME");
    }
  }
  
  /**
   * Returns skill dbid
   * @return DBID
   */
  public int getDbid() {
    return dbid;
  }
  
  /**
   * Returns skill name
   * @return skill name
   */
  public String getName() {
    return name;
  }
}
