/*
 * Holds one row of cfg_evltn_dependencies_relations, which links a dependency parameter to a group
 * question detail and possibly an answer detail. The Dbid constructor loads the three link columns
 * with one query, and Dependency builds one instance for each relation it loads. Rows inserted by
 * saveHiddenQuestion have no answer, so answerDetailDbid can be null.
 */
package jalroRio.ressources;

import java.sql.ResultSet;
import java.sql.SQLException;

// used by dependency
/**
 * Title:        DependencyDetails.java<br>
 */

public class DependencyDetails {
  private String  dbid = "0";
  private String  dependenciesParameterDbid;
  private String  groupQuestionDetailDbid;
  private String  answerDetailDbid;
  public DependencyDetails() {
  }
  public DependencyDetails(String Dbid) {
    dbid = Dbid;
 loadData();
  }

    private void loadData(){
    // The selected dbid column is not read back; dbid keeps the constructor argument.
    String requete = "SELECT dbid,dependencies_parameter_dbid,group_question_detail_dbid,answer_detail_dbid FROM cfg_evltn_dependencies_relations where dbid =?";
    beanManagerData bmd1 = new beanManagerData();
        bmd1.setDebug(false);
    bmd1.openConnection();
    ResultSet rs = bmd1.executeFromString(requete, dbid);
    try{
      // When no row matches or the read throws, the three link fields stay null.
      if (rs.next()){
        dependenciesParameterDbid =rs.getString("dependencies_parameter_dbid");
        groupQuestionDetailDbid =rs.getString("group_question_detail_dbid");
        answerDetailDbid =rs.getString("answer_detail_dbid");
       }
      } catch(SQLException e) {
    }
    bmd1.closeConnection();
  }
  public String getDbid() {
    return dbid;
  }

  public void setDbid(String Dbid) {
    this.dbid = Dbid;
  }
  public String getAnswerDetailDbid() {
    return answerDetailDbid;
  }

  public void setAnswerDetailDbid(String AnswerDetailDbid) {
    this.answerDetailDbid = AnswerDetailDbid;
  }
 public String getDependenciesParameterDbid() {
    return dependenciesParameterDbid;
  }

  public void setDependenciesParameterDbid(String DependenciesParameterDbid) {
    this.dependenciesParameterDbid = DependenciesParameterDbid;
  }
  public String getGroupQuestionDetailDbid() {
    return groupQuestionDetailDbid;
  }

  public void setGroupQuestionDetailDbid(String GroupQuestionDetailDbid) {
    this.groupQuestionDetailDbid = GroupQuestionDetailDbid;
  }

}
