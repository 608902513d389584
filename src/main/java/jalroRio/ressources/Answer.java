/*
 * Represents one evaluation answer scale: its name, description, state, score range, display style
 * and the ordered AnswerDetail rows under it. The Dbid constructor reads the answer row and its
 * detail ids, then builds an HTML select of display styles. It then sets status by checking
 * whether the answer is used in a form whose state is 1. saveData writes an answer and its details
 * in one transaction from a delimited string, and deleteAnswersList removes an answer and the rows
 * that refer to it. Each method opens and closes its own beanManagerData connection.
 */
package jalroRio.ressources;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Title:        Answer.java<br>
 * Description:  Réponses pour les questions<br>
 */
public class Answer {
  /**
   * dbid stays "0" on a new answer that has not been loaded.
   */
  private String dbid = "0";
  private String name = "";
  private String description = "";
  private String state = "";
  private Vector<AnswerDetail> answerDetail = new Vector<AnswerDetail>();
  /**
   * style holds generated HTML for the whole style list; the chosen display_style_dbid is kept in
   * styleValue.
   */
  private String style;
  private int minScore;
  private int maxScore;
  private int styleValue;
  /**
   * status becomes true only when answerForm finds the answer in a form with state 1; nothing in
   * this class resets it to false except setStatus.
   */
  private boolean status;

  public boolean isStatus() {
    return status;
  }

  public Answer() {
    loadStyle();
  }
  public Answer(String Dbid) {
    dbid=Dbid;
    loadData();
    loadStyle();    // doesnt need dbid
    // answerForm sets status as a side effect; its return value is not needed here.
    answerForm(dbid);
  }

  private void loadData(){
    String requete = "SELECT name,description,state,min_score_value,max_score_value,display_style_dbid  FROM "+"cfg_evltn_answer WHERE dbid=?";
    beanManagerData bmd1 = new beanManagerData();
    bmd1.openConnection();
    bmd1.setDebug(false);
    try{
      ResultSet rs = bmd1.executeFromString(requete, dbid);
      if (rs.next()){
        name =rs.getString("name");
        description =rs.getString("description");
        // A null state is stored as "0", so getState returns a string for every loaded answer.
        state =rs.getString("state")==null?"0":rs.getString("state");
        minScore =rs.getInt("min_score_value");
        maxScore =rs.getInt("max_score_value");
        styleValue =rs.getInt("display_style_dbid");
      }
        // Details come in answer_order, then by descending score, then by description; each
        // AnswerDetail runs its own query for its fields.
        rs = bmd1.executeFromString("SELECT answer_order, dbid FROM cfg_evltn_answer_details where answer_dbid =? order by answer_order, score desc , description ", dbid);
      while (rs.next()){
        answerDetail.addElement(new AnswerDetail(rs.getString("dbid")));

      }
    } catch(SQLException e) {
      e.printStackTrace();

    }
    // Closing comes after the catch, so the connection is also released when a query throws
    // SQLException.
    bmd1.closeConnection();
  }
  // Builds the HTML select listing the available display styles
  private void loadStyle(){
    String selectStyleElement = "SELECT dbid,description FROM cfg_evltn_display_styles";
    beanManagerData bmd = new beanManagerData();
      bmd.openConnection();
    try {
      ResultSet rsStyle = bmd.executeFromString(selectStyleElement);

      // The select is named fieldType and calls fieldTypeClicked on change, so the page that
      // embeds it must define that script function; no option is marked selected.
      style = "<select name='fieldType' onchange='fieldTypeClicked()'>";
      while (rsStyle.next()){
          style += "<option value='" +rsStyle.getString("dbid")+"'>"+ rsStyle.getString("description")+"</option>";
      }
      style+= "</select>";

     } catch(SQLException e) {
      e.printStackTrace();
    }
      bmd.closeConnection();
  }

// check if the answer is used in an active calibration form
  public boolean answerForm(String answerDbid){
      beanManagerData bmc = new beanManagerData();
      bmc.openConnection();
      ResultSet isValid = null;
      try {
        // The join walks from answer to question, group question detail, group question and form;
        // one row with form state 1 is enough to set status.
        isValid = bmc.executeFromString("select * from cfg_evltn_answer,cfg_evltn_question,cfg_evltn_form,cfg_evltn_group_question,cfg_evltn_group_question_details where cfg_evltn_question.answer_dbid=cfg_evltn_answer.dbid and cfg_evltn_question.dbid=cfg_evltn_group_question_details.question_dbid and cfg_evltn_group_question_details.group_dbid=cfg_evltn_group_question.dbid and cfg_evltn_group_question.form_dbid=cfg_evltn_form.dbid and cfg_evltn_form.state=1 and cfg_evltn_answer.dbid=?", answerDbid);
    if ( isValid.next()){
          status=true;

      }

      } catch (Exception e){
        e.printStackTrace();

      }
      bmc.closeConnection();
    return status;
  }

  /**
   * The deletes run from the most dependent rows to the answer itself, so no evaluation detail or
   * question is left pointing at a removed detail or answer.
   */
  public void deleteAnswersList(String answerDbid){
    beanManagerData bmc = new beanManagerData();
    bmc.openConnection();

    try {
       // delete the evaluation details using this answer
 bmc.executeModification(" delete from evaluation_details where answer_detail_dbid in (select dbid from cfg_evltn_answer_details  where answer_dbid=?)", answerDbid);
 // detach the answer from the calibration questions
 bmc.executeModification(" update cfg_evltn_question set answer_dbid = null where answer_dbid = ?", answerDbid);
           // delete the answer details
 bmc.executeModification(" delete from cfg_evltn_answer_details  where answer_dbid = ?", answerDbid);
     // delete the answer itself
 bmc.executeModification(" delete FROM cfg_evltn_answer where dbid = ?", answerDbid);


    } catch (Exception e){
      e.printStackTrace();

    }
    bmc.closeConnection();

  }


 /**
  * rawData is "dbid^tenant^name^description^state^style^min^max|details", where details holds
  * groups of four fields. An empty dbid inserts a new answer, and any other value updates that
  * answer. Returns the answer dbid, or null when the save failed.
  */
 public  String saveData (String rawData){
         // split drops trailing empty strings, so "fields|" would give no splits[1]; the "ffff"
         // placeholder keeps the second part present.
         if (rawData.endsWith("|"))
                rawData += "ffff";
    String[] splits = rawData.split("\\|");


    // Appending "^ffff" keeps an empty last field from being dropped: "^1^N^D^1^2^0^" becomes nine
    // parts, with [7] equal to "" and [0] empty for an insert.
    String[] dataList = (splits[0]+"^ffff").split("\\^");
    String answerDbid = dataList[0];
    String sql = "";
      beanManagerData bmc = new beanManagerData();
      bmc.openConnection();
     try{
      // With auto-commit off, the answer row and every detail change are committed together at the
      // end, or rolled back together in the catch.
      bmc.getCon().setAutoCommit(false);

       if ( answerDbid.equals("")) {
          sql = "INSERT INTO cfg_evltn_answer (tenant_dbid,name, description,state,display_style_dbid,min_score_value,max_score_value) VALUES(?,?,?,?,?,?,?)";
          bmc.executeModification(sql, dataList[1], dataList[2], dataList[3], dataList[4], dataList[5], dataList[6], dataList[7]);
          // LAST_INSERT_ID is scoped to the connection, so it returns the id generated by the
          // insert just run on bmc.
          sql = "select LAST_INSERT_ID()";
           ResultSet rs = bmc.executeFromString(sql);
          if(rs.next()){
             answerDbid= rs.getString(1);
          }
        } else{
          sql = "update cfg_evltn_answer set name=?, description=? , state=?, display_style_dbid=?, min_score_value=?, max_score_value=? where dbid = ?";
          bmc.executeModification(sql, dataList[2], dataList[3], dataList[4], dataList[5], dataList[6], dataList[7], answerDbid);
        }

        // Detail fields come in groups of four, dbid^name^description^score; an empty dbid inserts
        // a new detail under answerDbid.
        dataList = (splits[1]).split("\\^");

     // Starts at "0" so the FIND_IN_SET list is never empty; keeping details 12 and 15 gives
     // "0,12,15".
     String keptDetailDbids = "0";
        // A single field, such as the "ffff" placeholder, means no details were sent; the delete
        // below then removes every detail of the answer.
        if ((dataList.length >1)){
          for (int i = 0; i < dataList.length; i += 4 ) {
            String answerDetailDbid=dataList[i];
            if ( dataList[i].equals("")){
              sql = "INSERT INTO cfg_evltn_answer_details (name, description,score,answer_dbid) VALUES(?,?,?,?)";
              bmc.executeModification(sql, dataList[i+1], dataList[i+2], dataList[i+3], answerDbid);
              sql = "select LAST_INSERT_ID()";
               ResultSet rs = bmc.executeFromString(sql);
              if(rs.next()){
                answerDetailDbid= rs.getString(1);
              }
            } else {
              sql = "update cfg_evltn_answer_details set name=?, description=?, score=? where dbid = ?";
              bmc.executeModification(sql, dataList[i+1], dataList[i+2], dataList[i+3], dataList[i]);

            }
            keptDetailDbids+=","+answerDetailDbid;
        }
     }
    // Stored details whose ids are not in the submitted list are removed, so the stored set
    // matches what was sent.
    sql = "delete FROM cfg_evltn_answer_details where answer_dbid = ? and not FIND_IN_SET(dbid, ?)";
    bmc.executeModification(sql, answerDbid, keptDetailDbids);
    bmc.getCon().commit();
   } catch (Exception e){
      e.printStackTrace();
      // A null return tells the caller that the changes were rolled back.
      answerDbid = null;
      try { bmc.getCon().rollback(); } catch (Exception re) { re.printStackTrace(); }
    }
 bmc.closeConnection();
    return answerDbid;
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

  public Vector<AnswerDetail> getAnswerDetail(){
    return answerDetail;
  }

  public void setAnswerDetail(Vector<AnswerDetail> notDetail) {
    this.answerDetail = notDetail;
  }
  public void setState(String state) {
    this.state = state;
  }
  public String getState() {
    return  state;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getStyle() {
    return style;
  }
  public void setStyle(String style) {
    this.style = style;
  }

  public int getMinScore() {
    return minScore;
  }
  public void setMinScore(int minScore) {
    this.minScore = minScore;
  }
  public int getMaxScore() {
    return maxScore;
  }
  public void setMaxScore(int maxScore) {
    this.maxScore = maxScore;
  }

  public int getStyleValue() {
    return styleValue;
  }
  public void setStyleValue(int styleValue) {
    this.styleValue = styleValue;
  }


  public void setStatus(boolean status) {
    this.status = status;
  }

  public boolean getStatus() {
    return status;
  }





}
