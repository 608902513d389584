/*
 * Holds one agent, read from a cfg_person row, with its tenant, group, activity, site, preferred
 * sites, skills and latest history dates. The int constructor fills all of this through loadData,
 * which runs four queries on one connection in a fixed order. The no-arg constructor leaves empty
 * strings and empty related objects for the setters to fill. Equality rests only on the dbid.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Agent definition
 */
public class Agent {
    
    /**
     * DBID
     */
  private int dbid = 0;
    
    /**
     * Agent's family name
     */
  private String lastName = "";
  
    /**
     * Agent's first name
     */
  private String firstName = "";
  
    /**
     * Agent's comments
     */
  private String comments = "";
  
    /**
     * Agent's login id
     */
  private String loginId = "";
  
    /**
     * Agent's password
     */
  private String password = "";
  
    /**
     * Agent's active status
     */
  private boolean isActive = true;
  
    /**
     * Agent's birth date
     */
  private String birthDate = "";
    
    /**
     * Agent's address
     */
  private String address = "";
  
    /**
     * Agent's city
     */
  private String city = "";
  
    /**
     * Agent's salary
     */
  private String salary = "";
  
    /**
     * Agent's employee id
     */
  private  String employeeId = "";
    
    /**
     * Agent's site
     */
  private Site site = new Site();
  
    /**
     * Agent's activity
     */
  private Activity activity = new Activity();
    
    /**
     * Agent's prefered sites
     */
  private Vector <Site> preferredSites = new Vector<Site>();
  
    /**
     * Agent's skills
     */
  private Vector <AgentSkill> assignedSkills = new Vector<AgentSkill>();
 
  /**
   * Start and end of the agent's latest wfm_agt_history row, as year-month-day text; both stay
   * empty when no history row matches.
   */
  private String startDate = "";
  
  private String endDate = "";
  
  /**
   * The group, and the tenant below, start as empty objects but become null when loadData finds a
   * missing or non-numeric id.
   */
  private AgentGroup agentGroup = new AgentGroup();
  
  private Tenant tenant = new Tenant();
  
  public Agent() {
    // Empty
  }
     
  /**
   * The dbid is set before loadData because every query keys on it or on the login id it yields.
   */
  public Agent(int p_dbid) {
    dbid = p_dbid;
    loadData();
  }
  
  /**
   * Two agents are equal when their dbids match, whatever their other fields hold; two unloaded
   * agents with dbid 0 compare equal.
   */
  @Override
  public boolean equals(Object p_obj) {
    boolean ret = false;
    if(p_obj == null) {
      ret = false;
    } else if(p_obj instanceof Agent) {
      ret = (this.getDbid() == ((Agent) p_obj).getDbid());
    } else {
      ret = false;
    }
    return ret;
  }
  
  
  /**
   * Runs all queries on one open connection, which the finally block closes even when a query
   * throws. The cfg_person row must be read first, because the preferred-site and history queries
   * use the loginId it sets; if no row matches, loginId stays empty and those lookups match on an
   * empty string. If several rows match, the last one's values win.
   */
  private void loadData() {
    
    String query = "SELECT AGENT_GROUP_DBID,TENANT_DBID,LAST_NAME,FIRST_NAME,ADDRESS_LINE1,ADDRESS_LINE2,BIRTHDATE,COMMENT_,PASSWORD,LOGIN_ID,SITE_DBID,STATE,SALARY,ACTIVITY_TYPE,EMPLOYEE_ID FROM cfg_person WHERE DBID='" + dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    try {
    Vector infoVector = beanData.executeFromStringToVector(query);
    HashMap curData;
    for(Iterator it = infoVector.iterator(); it.hasNext();) {
      curData = (HashMap) it.next();
      lastName = (String) curData.get("LAST_NAME");
      firstName = (String) curData.get("FIRST_NAME");
      address = (String) curData.get("ADDRESS_LINE1");
      city = (String) curData.get("ADDRESS_LINE2");
      birthDate = (String) curData.get("BIRTHDATE");
      comments = (String) curData.get("COMMENT_");
      loginId = (String) curData.get("LOGIN_ID");
      password = (String) curData.get("PASSWORD");
      salary = (String) curData.get("SALARY");
      employeeId = (String) curData.get("EMPLOYEE_ID");
      // Only the exact text "1" marks the agent active; any other state reads as inactive.
      isActive = ((String) curData.get("STATE")).compareTo("1") == 0;
      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
      // a missing id column also leaves the related object null.
      try {
        tenant = new Tenant(Integer.parseInt((String) curData.get("TENANT_DBID")));
      }catch(NumberFormatException excp){
        tenant = null;
      }
      try {
        agentGroup = new AgentGroup(Integer.parseInt((String) curData.get("AGENT_GROUP_DBID")));
      }catch(NumberFormatException excp){
        agentGroup = null;
      }
      try {
        activity = new Activity(Integer.parseInt((String) curData.get("ACTIVITY_TYPE")));
      }catch(NumberFormatException excp){
        activity = null;
      }
      try {
        site =  new Site(Integer.parseInt((String) curData.get("SITE_DBID")));
      }catch(NumberFormatException excp){
        site = null;
      }
    }
    
    // Preferred sites are appended in PREFER_LEVEL order, lowest level first, and rows with a bad
    // SITE_DBID are skipped. The vector is only appended to, so it relies on starting empty at
    // construction.
    query = "SELECT SITE_DBID FROM cfg_agent_prefer_sites WHERE AGENT_LOGINID='" + escapeSqlLiteral(loginId) + "' ORDER BY PREFER_LEVEL ASC";
    infoVector = beanData.executeFromStringToVector(query);
    System.out.println(query);
    for(Iterator it = infoVector.iterator(); it.hasNext();) {
      curData = (HashMap) it.next();
      try {
        preferredSites.add(new Site(Integer.parseInt((String) curData.get("SITE_DBID"))));
      }catch(NumberFormatException excp){
        
      }
    }
    
    // Skills come highest weight first; a row whose DBID, SKILL_DBID or WEIGHT fails to parse is
    // dropped as a whole.
    query = "SELECT DBID, SKILL_DBID, WEIGHT FROM cfg_agent_skills WHERE AGENT_DBID='" + dbid + "' ORDER BY WEIGHT DESC";
    System.out.println(query);
    infoVector = beanData.executeFromStringToVector(query);
    for(Iterator it = infoVector.iterator(); it.hasNext();) {
      curData = (HashMap) it.next();
      try {
        assignedSkills.add(new AgentSkill(Integer.parseInt((String) curData.get("DBID")), new Skill(Integer.parseInt((String) curData.get("SKILL_DBID"))), Integer.parseInt((String) curData.get("WEIGHT"))));
      }catch(NumberFormatException excp){
      }
    }
    
    // Picks the single history row with the largest DBID among those whose AGENT_DBID column
    // equals the login id; DATE_FORMAT turns both dates into a four-digit year, month and day
    // joined by dashes.
    query = "SELECT DATE_FORMAT(START_DATE, '%Y-%m-%d') AS START_DATE, DATE_FORMAT(END_DATE, '%Y-%m-%d') AS END_DATE FROM wfm_agt_history WHERE dbid=(SELECT MAX(DBID) FROM wfm_agt_history  WHERE AGENT_DBID='"+escapeSqlLiteral(loginId)+"')";
    System.out.println(query);
    infoVector = beanData.executeFromStringToVector(query);
    for(Iterator it = infoVector.iterator(); it.hasNext();) {
      curData = (HashMap) it.next();
      startDate = (String) curData.get("START_DATE");
      endDate = (String) curData.get("END_DATE");
    }
    
    } finally {
    beanData.closeConnection();
    }
    System.out.println("End loadData");
  }
  
  /**
   * Doubles each backslash and each single quote so the value fits inside a quoted SQL literal;
   * for example ab'c becomes ab''c. String.valueOf turns a null login id into the text null.
   */
  private static String escapeSqlLiteral(String p_value) {
    return String.valueOf(p_value).replace("\\", "\\\\").replace("'", "''");
  }
  
  public void setDbid(int p_dbid) {
    dbid = p_dbid;
  }
  
  public void setLastName(String p_lastName) {
    lastName =  p_lastName;
  }
  
  public void setFirstName(String p_firstName) {
    firstName =  p_firstName;
  }
  
  public void setComments(String p_comments) {
    comments =  p_comments;
  }
  
  public void setLoginId(String p_loginId) {
    loginId =  p_loginId;
  }
  
  public void setPassword(String p_password) {
    password=  p_password;
  }
  
  public void setIsActive(boolean p_isActive) {
    isActive =  p_isActive;
  }
  
  public void setBirthDate(String p_birthDate) {
    birthDate =  p_birthDate;
  }
  
  public void setAddress(String p_address) {
    address =  p_address;
  }
  
  public void setCity(String p_city) {
    city =  p_city;
  }
  
  public void setSalary(String p_salary) {
    salary =  p_salary;
  }
  
  public void setSite(Site p_site) {
    site =  p_site;
  }
  
  public void setActivity(Activity p_activity) {
    activity =  p_activity;
  }
  
  public void setStartDate(String p_startDate) {
    startDate =  p_startDate;
  }
  
  public void setEndDate(String p_endDate) {
    endDate =  p_endDate;
  }
 
  public void setAgentGroup(AgentGroup p_agentGroup) {
    agentGroup =  p_agentGroup;
  }
 
  public void setEmployeeId(String p_employeeId) {
    employeeId =  p_employeeId;
  }
  
  public void setTenant(Tenant p_tenant) {
    tenant =  p_tenant;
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
  
  public String getComments() {
    return comments;
  }
  
  public String getLoginId() {
    return loginId;
  }
  
  public String getPassword() {
    return password;
  }
  
  public boolean getIsActive() {
    return isActive;
  }
  
  public String getBirthDate() {
    return birthDate;
  }
  
  public String getAddress() {
    return address;
  }
  
  public String getCity() {
    return city;
  }
  
  public String getSalary() {
    return salary;
  }
  
  public Site getSite() {
    return site;
  }
  
  public Activity getActivity() {
    return activity;
  }
  
  public String getStartDate() {
    return startDate;
  }
  
  public String getEndDate() {
    return endDate;
  }
   
  /**
   * Returns the agent's own vector rather than a copy, so changes made by the caller show up in
   * this agent.
   */
  public Vector <Site> getPreferredSites() {
    return preferredSites;
  }
   
  public Vector <AgentSkill> getAssignedSkills() {
    return assignedSkills;
  }
  
  public AgentGroup getAgentGroup() {
    return agentGroup;
  }
    
  public String getEmployeeId() {
    return employeeId;
  }
   
  public Tenant getTenant() {
    return tenant;
  }
}
