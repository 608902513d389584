/*
 * Holds the settings of one agent group from cfg_agent_group: recording, encryption, salary
 * override, wrap-up timing, call buttons, dialing prefix, line limit and recording defaults, plus
 * its tenant. The int constructor reads the row once through loadData. The no-arg constructor
 * leaves every field at its Java default for setters to fill, as AgentGroupCollection does with
 * only the id and name. Flags are kept as booleans, while the numeric settings other than max
 * lines stay as raw column text.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Agent group definition
 */
public class AgentGroup {
  
  /**
   * Row id; equals() compares groups by this alone.
   */
  private int	m_dbid;
  private String	m_name;
  private String	m_description;
  private String	m_queue;
  private String	m_state;
  /**
   * Each boolean field holds true only when its column held exactly "1".
   */
  private boolean	m_recordingsEnabled;
  private boolean	m_localRecordingEnabled;
  private boolean	m_mp3EncodingEnabled;
  private String	m_mp3Quality;
  private String	m_minRecordingLength;
  private String	m_maxRecordingLength;
  private boolean	m_useEncryption;
  private String	m_encMethod;
  private boolean	m_useOverrideSalary;
  private String	m_overrideSalary;
  private boolean	m_wrapUpTimeOutEnabled;
  private String	m_maxWrapUpTime;
  private String	m_actionAfterTimeOut;
  private String	m_maxWrapTimeForProductivity;
  private boolean	m_enableDialing;
  private boolean	m_readyAfterLogin;
  private boolean	m_enableTransfer;
  private boolean	m_enableConference;
  private boolean	m_enablePrefix;
  private String	m_prefix;
  /**
   * Kept as Integer so it can be null before loading; loadData stores -1 when AGENT_MAX_LINES is
   * missing or not a number.
   */
  private Integer	m_maxLines;
  private String	m_defaultClient;
  private String	m_defaultCampaign;
  /**
   * MOP_DBID and ENCSERVER_DBID are kept as raw text, not parsed into ids.
   */
  private String	m_mopDbid;
  private String	m_encServer;
  /**
   * Stays null if the group was never loaded or its TENANT_DBID failed to parse.
   */
  private Tenant	m_tenantInfo;
  
  public AgentGroup() {
    // Empty
  }
  
  /**
   * The id is set before loading because the query selects the row by it.
   */
  public AgentGroup(int p_dbid) {
    m_dbid = p_dbid;
    loadData();
  }
  
  /**
   * Groups with equal dbids are equal whatever their other settings; unloaded groups all share
   * dbid 0.
   */
  @Override
  public boolean equals(Object p_obj) {
    boolean ret = false;
    if(p_obj == null) {
      ret = false;
    } else if(p_obj instanceof AgentGroup) {
      ret = (this.getDbid() == ((AgentGroup) p_obj).getDbid());
    } else {
      ret = false;
    }
    return ret;
  }
  
  /**
   * Load group from database
   */
  private void loadData() {
    
    String query = "SELECT TENANT_DBID,NAME,DESCRIPTION,QUEUE,STATE,MOP_DBID,RECORDINGS,LOCAL_RECORDING," +
                   "MP3_ENCODING,MIN_RECORDING_LENGTH,MAX_RECORDING_LENGTH,USE_ENCRYPTION, ENCSERVER_DBID," +
                   "USE_OVERRIDE_SALARY,OVERRIDE_SALARY,WRAP_UP_TIME_OUT,MAX_WRAP_UP_TIME," +
                   "MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY,ACTION_AFTER_TIME_OUT, ENCMETHOD, MP3_QUALITY," +
                   "BE_READY_AFTER_LOGIN,BT_DIAL_STATE,BT_TRANSF_STATE,BT_CONF_STATE,ADD_PREFIX_TO_CALL," +
                   "CALL_PREFIX,AGENT_MAX_LINES,REC_DEFAULT_CLIENT,REC_DEFAULT_CAMPAIGN" +
                   " FROM cfg_agent_group WHERE DBID='" + m_dbid + "'";
    System.out.println(query);
    beanManagerData beanData = new beanManagerData();
    beanData.openConnection();
    Vector infoVector = beanData.executeFromStringToVector(query);
    beanData.closeConnection();
    HashMap curData;
    for(Iterator it = infoVector.iterator(); it.hasNext();) {
      curData = (HashMap) it.next();
      m_name = (String) curData.get("NAME");
      m_description = (String) curData.get("DESCRIPTION");
      m_queue = (String) curData.get("QUEUE");
      m_state = (String) curData.get("STATE");
      // Flag columns are compared with "1", so any other text, such as "0" or "true", yields
      // false.
      m_recordingsEnabled = ((String) curData.get("RECORDINGS")).compareTo("1") == 0;
      m_localRecordingEnabled = ((String) curData.get("LOCAL_RECORDING")).compareTo("1") == 0;
      m_mp3EncodingEnabled = ((String) curData.get("MP3_ENCODING")).compareTo("1") == 0;
      m_minRecordingLength = (String) curData.get("MIN_RECORDING_LENGTH");
      m_maxRecordingLength = (String) curData.get("MAX_RECORDING_LENGTH");
      m_useEncryption = ((String) curData.get("USE_ENCRYPTION")).compareTo("1") == 0;
      m_useOverrideSalary = ((String) curData.get("USE_OVERRIDE_SALARY")).compareTo("1") == 0;
      m_overrideSalary = (String) curData.get("OVERRIDE_SALARY");
      m_wrapUpTimeOutEnabled = ((String) curData.get("WRAP_UP_TIME_OUT")).compareTo("1") == 0;
      m_maxWrapUpTime = (String) curData.get("MAX_WRAP_UP_TIME");
      m_maxWrapTimeForProductivity = (String) curData.get("MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY");
      m_actionAfterTimeOut = (String) curData.get("ACTION_AFTER_TIME_OUT");
      m_encMethod = (String) curData.get("ENCMETHOD");
      m_mp3Quality = (String) curData.get("MP3_QUALITY");
      m_readyAfterLogin = ((String) curData.get("BE_READY_AFTER_LOGIN")).compareTo("1") == 0;
      m_enableDialing = ((String) curData.get("BT_DIAL_STATE")).compareTo("1") == 0;
      m_enableTransfer = ((String) curData.get("BT_TRANSF_STATE")).compareTo("1") == 0;
      m_enableConference = ((String) curData.get("BT_CONF_STATE")).compareTo("1") == 0;
      m_enablePrefix = ((String) curData.get("ADD_PREFIX_TO_CALL")).compareTo("1") == 0;
      m_prefix = (String) curData.get("CALL_PREFIX");
      try {
        // new Integer(String) parses like Integer.parseInt, so null or text such as "abc" throws
        // NumberFormatException and falls back to -1.
        m_maxLines = new Integer((String) curData.get("AGENT_MAX_LINES"));
      }catch(NumberFormatException excp){
        m_maxLines = -1;
      }
      m_defaultClient = (String) curData.get("REC_DEFAULT_CLIENT");
      m_defaultCampaign = (String) curData.get("REC_DEFAULT_CAMPAIGN");
      // A bad tenant id is ignored, leaving m_tenantInfo as it was, unlike the -1 fallback used
      // for max lines.
      try {
      m_tenantInfo = new Tenant(Integer.parseInt((String) curData.get("TENANT_DBID")));
      }catch(NumberFormatException excp){
      }
      m_mopDbid = (String) curData.get("MOP_DBID");
      m_encServer = (String) curData.get("ENCSERVER_DBID");
    }
  }

  public void setDbid(int p_dbid)
  {
    m_dbid = p_dbid;
  }
  
  public int getDbid()
  {
    return m_dbid;
  }
  
  public void setName(String p_name)
  {
    m_name = p_name;
  }
  
  public String getName()
  {
    return m_name;
  }
  
  public void setDescription(String p_description)
  {
    m_description = p_description;
  }
  
  public String getDescription()
  {
    return m_description;
  }
  
  /**
   * The queue name accessors read and write the value taken from the QUEUE column.
   */
  public void setQueueName(String p_queue)
  {
    m_queue = p_queue;
  }
  
  public String getQueueName()
  {
    return m_queue;
  }
  
  /**
   * State is the raw STATE text; AgentGroupCollection only lists groups whose state is 1.
   */
  public void setState(String p_state)
  {
    m_state = p_state;
  }
  
  public String getState()
  {
    return m_state;
  }

  public void setRecordingsState(boolean p_recordingsEnabled)
  {
    m_recordingsEnabled = p_recordingsEnabled;
  }
  
  public boolean getRecordingsState()
  {
    return m_recordingsEnabled;
  }
  
  public void setLocalRecordingsState(boolean p_localRecordingEnabled)
  {
    m_localRecordingEnabled = p_localRecordingEnabled;
  }
  
  public boolean getLocalRecordingsState()
  {
    return m_localRecordingEnabled;
  }
  
  public void setMp3EncodingState(boolean p_mp3EncodingEnabled)
  {
    m_mp3EncodingEnabled = p_mp3EncodingEnabled;
  }
  
  public boolean getMp3EncodingState()
  {
    return m_mp3EncodingEnabled;
  }
  
  public void setMp3Quality(String p_mp3Quality)
  {
    m_mp3Quality = p_mp3Quality;
  }
  
  public String getMp3Quality()
  {
    return m_mp3Quality;
  }
  
  /**
   * Recording lengths stay as column text, and nothing here checks that the minimum is below the
   * maximum.
   */
  public void setMinRecordingsLength(String p_minRecordingLength)
  {
    m_minRecordingLength = p_minRecordingLength;
  }
  
  public String getMinRecordingsLength()
  {
    return m_minRecordingLength;
  }
  
  public void setMaxRecordingsLength(String p_maxRecordingLength)
  {
    m_maxRecordingLength = p_maxRecordingLength;
  }
  
  public String getMaxRecordingsLength()
  {
    return m_maxRecordingLength;
  }
  
  /**
   * The encryption flag comes from USE_ENCRYPTION; the method text comes from ENCMETHOD.
   */
  public void setEncryptionState(boolean p_useEncryption)
  {
    m_useEncryption = p_useEncryption;
  }
  
  public boolean getEncryptionState()
  {
    return m_useEncryption;
  }
  
  public void setEncryptionMethod(String p_encMethod)
  {
    m_encMethod = p_encMethod;
  }
  
  public String getEncryptionMethod()
  {
    return m_encMethod;
  }
  
  /**
   * The override flag and the override salary are separate fields, so setting one does not change
   * the other.
   */
  public void setOverrideSalaryEnabled(boolean p_useOverrideSalary)
  {
    m_useOverrideSalary = p_useOverrideSalary;
  }
  
  public boolean getOverrideSalaryEnabled()
  {
    return m_useOverrideSalary;
  }
  
  public void setOverrideSalary(String p_overrideSalary)
  {
    m_overrideSalary = p_overrideSalary;
  }
  
  public String getOverrideSalary()
  {
    return m_overrideSalary;
  }
  
  public void setWrapUpTimeOutState(boolean p_wrapUpTimeOutEnabled)
  {
    m_wrapUpTimeOutEnabled = p_wrapUpTimeOutEnabled;
  }
  
  public boolean getWrapUpTimeOutState()
  {
    return m_wrapUpTimeOutEnabled;
  }
  
  /**
   * Wrap-up times and the action after time-out are stored as column text, with no unit or range
   * check.
   */
  public void setMaxWrapUpTime(String p_maxWrapUpTime)
  {
    m_maxWrapUpTime = p_maxWrapUpTime;
  }
  
  public String getMaxWrapUpTime()
  {
    return m_maxWrapUpTime;
  }
  
  public void setActionAfterTimeOut(String p_actionAfterTimeOut)
  {
    m_actionAfterTimeOut = p_actionAfterTimeOut;
  }
  
  public String getActionAfterTimeOut()
  {
    return m_actionAfterTimeOut;
  }
  
  public void setMaxWrapUpTimeForProductivity(String p_maxWrapTimeForProductivity)
  {
    m_maxWrapTimeForProductivity = p_maxWrapTimeForProductivity;
  }
  
  public String getMaxWrapUpTimeForProductivity()
  {
    return m_maxWrapTimeForProductivity;
  }
  
  /**
   * The dialing, transfer and conference flags come from BT_DIAL_STATE, BT_TRANSF_STATE and
   * BT_CONF_STATE.
   */
  public void setDialingEnabled(boolean p_enableDialing)
  {
    m_enableDialing = p_enableDialing;
  }
  
  public boolean getDialingEnabled()
  {
    return m_enableDialing;
  }
 
  /**
   * Writes the same field that getReadyButtonState returns, which loadData fills from
   * BE_READY_AFTER_LOGIN.
   */
  public void setReadyAfterLogin(boolean p_readyAfterLogin)
  {
    m_readyAfterLogin = p_readyAfterLogin;
  }
  
  public boolean getReadyButtonState()
  {
    return m_readyAfterLogin;
  }
  
  public void setTenant(Tenant p_tenantInfo)
  {
    m_tenantInfo = p_tenantInfo;
  }
  
  public Tenant getTenant()
  {
    return m_tenantInfo;
  }
  
  public void setEnableTransfer(boolean p_enableTransfer)
  {
    m_enableTransfer = p_enableTransfer;
  }
  
  public boolean getEnableTransfer()
  {
    return m_enableTransfer;
  }
  
  public void setEnableConference(boolean p_enableConference)
  {
    m_enableConference = p_enableConference;
  }
  
  public boolean getEnableConference()
  {
    return m_enableConference;
  }
  
  /**
   * The prefix flag, from ADD_PREFIX_TO_CALL, and the prefix text, from CALL_PREFIX, are set
   * independently.
   */
  public void setPrefixEnabled(boolean p_enablePrefix)
  {
    m_enablePrefix = p_enablePrefix;
  }
  
  public boolean getPrefixEnabled()
  {
    return m_enablePrefix;
  }
  
  public void setPrefix(String p_prefix)
  {
    m_prefix = p_prefix;
  }
  
  public String getPrefix()
  {
    return m_prefix;
  }
  
  /**
   * Accepts null; after loadData the value is either the parsed line count or -1.
   */
  public void setMaxLines(Integer p_maxLines)
  {
    m_maxLines = p_maxLines;
  }
  
  /**
   * Returns null for a group that was never loaded or set, and -1 after a failed parse.
   */
  public Integer getMaxLines()
  {
    return m_maxLines;
  }
  
  public void setDefaultClient(String p_defaultClient)
  {
    m_defaultClient = p_defaultClient;
  }
  
  public String getDefaultClient()
  {
    return m_defaultClient;
  }
  
  /**
   * The default client and campaign come as text from REC_DEFAULT_CLIENT and REC_DEFAULT_CAMPAIGN.
   */
  public void setDefaultCampaign(String p_defaultCampaign)
  {
    m_defaultCampaign = p_defaultCampaign;
  }
  
  public String getDefaultCampaign()
  {
    return m_defaultCampaign;
  }
  
}
