/*
 * Represents one dependency parameter of an evaluation form: its linked question and answer, a
 * group, an operator, score percentages, and its relation rows as DependencyDetails. The Dbid
 * constructor loads the parameter row and then each relation by id. Three save methods each parse
 * a string delimited by '|' and '^'. saveNotAppData stores a score and question/answer triples,
 * saveCondTotalGroup stores the operator and score limits, and saveHiddenQuestion stores a trigger
 * question and answer with a question list. The list savers then delete relations that were not
 * submitted, and every method opens and closes its own connection.
 */
package jalroRio.ressources;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Title:        Dependency.java<br>
 * Description:  Implementation of the dependencies of questions such as
 * all the objects of dependency_detail dbid assigned to a dependencies
 * cfg_evltn_dependencies_relations composed of answer and question
 * from group<br>
 */

public class Dependency {
  private String  dbid = "0";
  private String  description    = "";
  private String  dependencyDbid    = "";
  /**
   * Fields without a default stay null when no row matches the dbid.
   */
  private String  groupDbid   ;
  private String  operator   ;
  private String  prcMaxScore   ;
  private String  prcScore   ;
  private String  groupQuestionDetailDbid   ;
  private String  answerDetailDbid   ;
  private Vector<DependencyDetails> dependencyDetails = new Vector<DependencyDetails>();

  public Dependency() {
  }

  public Dependency(String Dbid) {
    dbid = Dbid;
    loadData();
  }

  private void loadData(){
    String requete = "SELECT description,dependency_dbid,group_dbid,operator,prc_max_score,prc_score,group_question_detail_dbid,answer_detail_dbid FROM cfg_evltn_dependencies_parameters where dbid =?";
    beanManagerData bmd1 = new beanManagerData();
    bmd1.setDebug(false);
    bmd1.openConnection();
    ResultSet rs = bmd1.executeFromString(requete, dbid);
    try{
      if (rs.next()){
        description =rs.getString("description");
        dependencyDbid =rs.getString("dependency_dbid");
        groupDbid =rs.getString("group_dbid");
        operator =rs.getString("operator");
        prcMaxScore =rs.getString("prc_max_score");
        prcScore =rs.getString("prc_score");
        groupQuestionDetailDbid =rs.getString("group_question_detail_dbid");
        answerDetailDbid =rs.getString("answer_detail_dbid");
      }
      // Relations are selected by parameter dbid, and each DependencyDetails runs its own query
      // for its columns.
      rs = bmd1.executeFromString("SELECT  dbid  FROM cfg_evltn_dependencies_relations where dependencies_parameter_dbid = ?", dbid);
      while (rs.next()) {
          dependencyDetails.addElement(new DependencyDetails(rs.getString("dbid")));
      }
    } catch(SQLException e) {
    }
    bmd1.closeConnection();
  }
  /**
   * rawData is "x^parameterDbid^prcScore|relDbid^question^answer^..." and dataList[0] is not read.
   * Relations come in triples, and an empty relDbid inserts a new one. Always returns null.
   */
  public String saveNotAppData(String rawData){
     // Appending "|hh" makes sure parameterElement[1] exists even when no relation part was sent.
     rawData +="|hh";
    String[] parameterElement=rawData.split("\\|");
    String[] dataList=parameterElement[0].split("\\^");
     beanManagerData bmc = new beanManagerData();
     bmc.openConnection();
    // The "^gghg" suffix keeps a trailing empty answer field; "^5^7" becomes four parts, so one
    // triple ("", 5, 7) is processed and the extra element is ignored.
    String[]  detailsApplicable   = (parameterElement[1]+"^gghg").split("\\^");
    int i = 0;


     String otherQuetionApplicable = "0";
       try {
         // prc_score is updated only when a third field is present.
         if (dataList.length>2){
             bmc.executeModification("update cfg_evltn_dependencies_parameters set prc_score=?  where dbid = ?", dataList[2], dataList[1]);

          }
     // Each pass consumes one full triple, and a trailing partial triple is ignored.
     while(i+2<detailsApplicable.length){


         String relative_dependancy_dbid = detailsApplicable[i];

       if (detailsApplicable[i].equals("")){

           bmc.executeModification("insert into cfg_evltn_dependencies_relations(dependencies_parameter_dbid,group_question_detail_dbid,answer_detail_dbid) values (?,?,?)", dataList[1], detailsApplicable[i+1], detailsApplicable[i+2]);
           ResultSet rs = bmc.executeFromString("select LAST_INSERT_ID()");
           if(rs.next()){
               relative_dependancy_dbid= rs.getString(1);
         }

 }
         else {
        // update the existing relation (question and answer only)
         bmc.executeModification("update cfg_evltn_dependencies_relations set group_question_detail_dbid=?,answer_detail_dbid =?  where dbid = ?", detailsApplicable[i+1], detailsApplicable[i+2], detailsApplicable[i]);
     }
        // Kept ids build up after "0", such as "0,31,32", and the FIND_IN_SET delete below then
        // removes every other relation of the parameter.
        otherQuetionApplicable += ","+relative_dependancy_dbid ;
         i += 3;
       }

     // delete elements not taken into account

           bmc.executeModification("delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid  = ? and not FIND_IN_SET(dbid, ?)", dataList[1], otherQuetionApplicable);
     } catch (SQLException e){
         e.printStackTrace();
     }
    bmc.closeConnection();
    return null;
  }

  public  void saveCondTotalGroup(String rawData){

    // rawData is "x^parameterDbid^operator^prcMaxScore^prcScore"; appending "^fgh" keeps an empty
    // prcScore at index 4 instead of letting split drop it.
    String[]dataList = (rawData+"^fgh").split("\\^");
     beanManagerData bmc = new beanManagerData();
      bmc.openConnection();
      try {
      bmc.executeModification("update cfg_evltn_dependencies_parameters set operator=?,prc_max_score =?,prc_score =?  where dbid = ?", dataList[2], dataList[3], dataList[4], dataList[1]);
      } catch (SQLException e){
          e.printStackTrace();
      }
      bmc.closeConnection();

   }
  /**
   * rawData is "x^parameterDbid^question^answer|x^q1^q2..."; the trigger question and answer are
   * written only when the question field is non-empty. Each non-empty list entry gets a new
   * relation holding only a question. Always returns null.
   */
  public String  saveHiddenQuestion (String rawData){
   rawData += "|hh";
    String[]parameterElement = rawData.split("\\|");
    // Limit -1 keeps trailing empty fields, so a blank answer field still takes its index.
    String[]dataList = parameterElement[0].split("\\^", -1);
    beanManagerData bmc = new beanManagerData();
    bmc.openConnection();

    bmc.setDebug(false);

    String[] detailsApplicable   = parameterElement[1].split("\\^") ;
     String otherQuetionApplicable = "0";

        // The list part is read from index 1, so its first element is never used.
        int i = 1;
        try {
            if (!dataList[2].equals("")){

              bmc.executeModification("update cfg_evltn_dependencies_parameters set group_question_detail_dbid=?,answer_detail_dbid =?  where dbid = ?", dataList[2], dataList[3], dataList[1]);

             }
        while (i < detailsApplicable.length){
          String relative_dependancy_dbid = detailsApplicable[i];
        if (!detailsApplicable[i].equals("")){
         bmc.executeModification("insert into cfg_evltn_dependencies_relations(dependencies_parameter_dbid,group_question_detail_dbid) values (?,?)", dataList[1], detailsApplicable[i]);
         ResultSet rs = bmc.executeFromString("select LAST_INSERT_ID()");
         if(rs.next()){
           relative_dependancy_dbid = rs.getString(1);
          }
         }
         otherQuetionApplicable += ","+relative_dependancy_dbid ;
          i ++;
         }
        // A list that held only one empty entry gives "0,", which is reset to "0" so that every
        // relation of the parameter matches the delete.
        if (otherQuetionApplicable.equals("0,")){
          otherQuetionApplicable="0";
        }

        // Every listed question has just received a new relation row, so this delete removes all
        // earlier relations and replaces the list as a whole.
        bmc.executeModification("delete from cfg_evltn_dependencies_relations where dependencies_parameter_dbid  = ? and not FIND_IN_SET(dbid, ?)", dataList[1], otherQuetionApplicable);


        } catch (SQLException e){
          e.printStackTrace();
        }
        bmc.closeConnection();
        return null;
   }
   public String getDescription() {
    return description;
  }

  public void setDescription(String Description) {
    this.description = Description;
  }
   public String getDbid() {
    return dbid;
  }

  public void setDbid(String Dbid) {
    this.dbid = Dbid;
  }
  public String getDependencyDbid() {
    return dependencyDbid;
  }

  public void setDependencyDbid(String DependencyDbid) {
    this.dependencyDbid = DependencyDbid;
  }

  public String getOperator() {
    return operator;
  }

  public void setOperator(String Operator) {
    this.operator = Operator;
  }
  public String getPrcMaxScore() {
    return prcMaxScore;
  }

  public void setPrcMaxScore(String PrcMaxScore) {
    this.prcMaxScore = PrcMaxScore;
  }
  public String getPrcScore() {
    return prcScore;
  }

  public void setPrcScore(String PrcScore) {
    this.prcScore = PrcScore;
  }
  public String getGroupQuestionDetailDbid() {
    return groupQuestionDetailDbid;
  }

  public void setGroupQuestionDetailDbid(String GroupQuestionDetailDbid) {
    this.groupQuestionDetailDbid = GroupQuestionDetailDbid;
  }

  public Vector<DependencyDetails> getDependencyDetails(){
    return dependencyDetails;
  }

  public void setDependencyDetails(Vector<DependencyDetails> dependencyDetails) {
    this.dependencyDetails = dependencyDetails;
  }
   public String getAnswerDetailDbid() {
    return answerDetailDbid;
  }

  public void setAnswerDetailDbid(String AnswerDetailDbid) {
    this.answerDetailDbid = AnswerDetailDbid;
  }
   public String getGroupDbid() {
    return groupDbid;
  }

  public void setGroupDbid(String GroupDbid) {
    this.groupDbid = GroupDbid;
  }

}
