/*
 * Holds one choice of an answer scale: its name, description and score. The Dbid constructor loads
 * these with one query, while the no-argument constructor keeps the defaults for a new choice.
 */
package jalroRio.ressources;

import java.sql.ResultSet;
import java.sql.SQLException;

// utiliser par Answers
/**
 * Title:        AnswerDetail.java<br>
 * Description:  Détails des réponses pour les questions<br>
 */

public class AnswerDetail {
  private String dbid = "0";
  private String name = "";
  private String description = "";
  /**
   * rank holds the score column as text.
   */
  private String rank = "";

  public AnswerDetail() {
  }
  public AnswerDetail(String Dbid) {
    dbid = Dbid;
    loadData();
  }

  private void loadData(){
    String requete = "SELECT name,description,score FROM cfg_evltn_answer_details where dbid =?";
    beanManagerData bmd1 = new beanManagerData();
    bmd1.openConnection();
    ResultSet rs = bmd1.executeFromString(requete, dbid);
    try{
      // When no row matches, the fields keep their empty defaults while dbid keeps the given
      // value; an SQLException leaves them the same way.
      if (rs.next()){
        name =rs.getString("name");
        description=rs.getString("description");
        rank=rs.getString("score");
      }
    }  catch (SQLException e){
    }
    bmd1.closeConnection();
  }

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public String getDbid() {
    return dbid;

  }
  public void setDbid(String  dbid) {
    this.dbid = dbid;
  }
    public String getRank() {
    return rank;

  }
  public void setRank(String  rank) {
    this.rank = rank;
  }
}
