/*
 * Loads one question by dbid, with its order, answer dbid, comment flag and comment box size, plus
 * the dbid of the row that places it in a group. The String constructor runs the query immediately
 * on its own connection; the empty constructor keeps the defaults.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Question {

	private String dbid = "0";
	private String description = "";
	private String order = "0";
	private String answer = "";
	private String quesDetail = "";
	private int fcomment = 0;
	private String width = "";
	private String height = "";
	
	/**
	 * Create an empty Question
	 */
	public Question() {}
	
	
	/**
	 * Build Questions from Database
	 * @param dbid
	 */
	public Question(String dbid) {
		
		this.dbid = dbid;
		loadData();
		
	}
	
	/**
	 * Load Question data using SQL
	 */
	private void loadData(){
		
		// The inner join with cfg_evltn_group_question_details means a question with no group row
		// is not found and keeps its defaults; if it sits in several groups, only the first row's
		// quesDetail is taken.
		final String sql = "SELECT eq.description,eq.question_order questionOrder,eq.answer_dbid,eq.add_comment , eq.comment_width , eq.comment_height , egqd.dbid quesDetail FROM cfg_evltn_question eq,cfg_evltn_group_question_details egqd where egqd.question_dbid = eq.dbid and eq.dbid = ?"; 
		beanManagerData data = new beanManagerData();
		data.openConnection();
		data.setDebug(false);

		try{
				PreparedStatement pstmt = data.getCon().prepareStatement(sql);
				pstmt.setString(1, dbid);
				ResultSet rs =  pstmt.executeQuery();

				if (rs.next()) {
					
					description 	= rs.getString("description");
					order 			= rs.getString("questionOrder");
					answer 			= rs.getString("answer_dbid");
					quesDetail 		= rs.getString("quesDetail");
					// getInt returns 0 for an SQL NULL, matching the field's default.
					fcomment 		= rs.getInt("add_comment");
					// Null width and height become "" rather than null.
					width			= rs.getString("comment_width") == null ? "" : rs.getString("comment_width");
					height 			= rs.getString("comment_height") == null ? "" : rs.getString("comment_height");
				}
				pstmt.close();
			
		} catch (SQLException e) {}
		// Errors are dropped before this point; the question then keeps whatever fields were set
		// before the failure.
		data.closeConnection();
		
	}
	
	/* Getter && Setter
	 * 
	 */
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}


	public String getQuesDetail() {
		return quesDetail;
	}


	public void setQuesDetail(String quesDetail) {
		this.quesDetail = quesDetail;
	}


	public int getFcomment() {
		return fcomment;
	}


	public void setFcomment(int fcomment) {
		this.fcomment = fcomment;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}


	public String getOrder() {
		return order;
	}


	public void setOrder(String order) {
		this.order = order;
	}
}
