/*
 * Links an agent to one skill with a weight, as Agent builds it from cfg_agent_skills rows.
 */
package jalroRio.ressources;

/**
 *
 * Agent skill definition
 */
public class AgentSkill {
    
  private int dbid = 0;
   
  private Skill skill = new Skill();
   
  private  int weight = 0;
  
  public AgentSkill(int p_dbid, Skill p_skill, int p_weight) {
    dbid = p_dbid;
    skill = p_skill;
    weight = p_weight;
  }
  
  public Skill getSkill() {
    return skill;
  }
  
  /**
   * Equality compares only the skills, through Skill.equals, so two entries with different dbids
   * or weights but the same skill are equal.
   */
  @Override
  public boolean equals(Object p_obj) {
    boolean ret = false;
    if(p_obj == null) {
      ret = false;
    } else if(p_obj instanceof AgentSkill) {
      ret = (this.getSkill().equals(((AgentSkill) p_obj).getSkill()));
    } else {
      ret = false;
    }
    return ret;
  }
  
  public void setSkill(Skill p_skill) {
    skill = p_skill;
  }
  
  public void setDbid(int p_dbid) {
    dbid = p_dbid;
  }
  
  public int getWeight() {
    return weight;
  }
    
  public void setWeight(int p_weight) {
    weight = p_weight;
  }
  
  public int getDbid() {
    return dbid;
  }
}
