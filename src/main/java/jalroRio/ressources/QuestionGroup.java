/*
 * Loads a question group of an evaluation form with its questions, dependencies and the active
 * labels of the form's tenant, and writes the group's display settings back. The String
 * constructor runs loadData, which issues four queries in order on one connection and builds a
 * Question, Dependency or Label per returned id, each of which may open its own connection.
 * insertUpdate updates only the display columns, and loadDependency narrows the dependency list to
 * one entry. Fields keep their defaults wherever a query finds nothing.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class QuestionGroup {

	private String dbid = "0";


	private String name = "";
	private String description = "";
	/**
	 * Not filled by loadData; only setQuestionGrp changes it.
	 */
	private String questionGrp = "";
	private String questionParentGrp = "";
	/**
	 * These settings stay as database strings; colsnbr holds comment_width and rowsnbr
	 * comment_height.
	 */
	private String fcomment = "0";
	private String colsnbr = "";
	private String rowsnbr = "";
	private String ftotal = "0";
	private String labelDbid = "";
	
	/**
	 * Set by the first query and used by the label query, which is why that query runs first.
	 */
	private String tenantDbid = "";

	private Vector<Label> label = new Vector<Label>();
	private Vector<Question> question = new Vector<Question>();
	private Vector<Dependency> dependency = new Vector<Dependency>();

	public Vector<Dependency> getDependency() {
		return dependency;
	}


	public void setDependency(Vector<Dependency> dependency) {
		this.dependency = dependency;
	}



	/**
	 * Create an empty Group
	 */
	public QuestionGroup() {}

	/**
	 * Build Groups from Database
	 * @param dbid
	 */
	public QuestionGroup(String dbid) {
		
		this.dbid = dbid;
		loadData();
		
	}
	
	
	/**
	 * Load Question Group data using SQL
	 */
	private void loadData(){


		// The join with cfg_evltn_form supplies the tenant; a group whose form row is missing is
		// not found.
		final 	String sql =  "SELECT a.name name ,a.description description,a.parent_group_dbid parent_group_dbid,a.add_comment add_comment," 
			     + "        a.comment_width comment_width,a.comment_height comment_height ,a.display_total display_total ," 
			     + "        b.tenant_dbid tenant_dbid , a.label_dbid label_dbid " 
			     + "   FROM cfg_evltn_form b,cfg_evltn_group_question a where a.dbid = ?"
			     + "   AND a.form_dbid = b.dbid"; 

			    
	    beanManagerData data = new beanManagerData();
	    
	    data.setDebug(false);
		data.openConnection();

		try {
			PreparedStatement pstmt = data.getCon().prepareStatement(sql);
			pstmt.setString(1, dbid);
			ResultSet rs = pstmt.executeQuery();
			
			if (rs.next()) {
				this.name 						=  rs.getString("name");
				this.description 				= rs.getString("description");
				// A null parent becomes "0", while null comment sizes and label become "".
				this.questionParentGrp 			= rs.getString("parent_group_dbid") == null? "0" : rs.getString("parent_group_dbid");
				// add_comment and display_total are copied as read, so they are null when the
				// columns are.
				this.fcomment 					= rs.getString("add_comment");
				this.ftotal 					= rs.getString("display_total");
				this.colsnbr 					= rs.getString("comment_width") == null ? "" : rs.getString("comment_width") ;
				this.rowsnbr 					= rs.getString("comment_height") == null ? "" : rs.getString("comment_height") ;
				this.tenantDbid 				= rs.getString("tenant_dbid") ;		
				this.labelDbid					= rs.getString("label_dbid") == null ? "" : rs.getString("label_dbid") ;
			}
			
			pstmt.close();
			
			pstmt = data.getCon().prepareStatement("SELECT  question_dbid  FROM cfg_evltn_group_question_details where group_dbid = ?");
			pstmt.setString(1, dbid);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				
				this.question.addElement(new Question(rs.getString("question_dbid")));	
				
			}		
			pstmt.close();
			
			
			// Ordered by dbid so the dependency list has a stable order.
			pstmt = data.getCon().prepareStatement("SELECT  dbid  FROM cfg_evltn_dependencies_parameters where group_dbid = ? order by dbid ");
			pstmt.setString(1, dbid);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				
				this.dependency.addElement(new Dependency(rs.getString("dbid")));	
				
			}
			pstmt.close();
			
			// Load Labels list for current tenant
			pstmt = data.getCon().prepareStatement(" select dbid from cfg_evltn_label where state = 1 and tenant_dbid = ?");
			// tenantDbid comes from the first query; only labels with state 1 of that tenant are
			// loaded, each through a full Label load with its details.
			pstmt.setString(1, tenantDbid);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				
				this.label.addElement(new Label(rs.getString("dbid")));	
				
			}
			pstmt.close();
		} catch (SQLException e) {}
		// Any SQLException ends the load silently, leaving later lists empty or partly filled.
		data.closeConnection();
	}


	// replace the dependency list with a single dependency
	public void  loadDependency(String dependDBid) {
		// A fresh vector is built, so a vector obtained earlier from getDependency keeps the old
		// entries.
		dependency = new Vector<Dependency>();
		dependency.addElement(new Dependency(dependDBid));
	} 
	
	/* Getter && Setter
	 * 
	 */
	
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

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	public Vector<Question> getQuestion() {
		return question;
	}

	public void setQuestion(Vector<Question> question) {
		this.question = question;
	}


	public String getQuestionGrp() {
		return questionGrp;
	}


	public void setQuestionGrp(String questionGrp) {
		this.questionGrp = questionGrp;
	}


	public String getQuestionParentGrp() {
		return questionParentGrp;
	}


	public void setQuestionParentGrp(String questionParentGrp) {
		this.questionParentGrp = questionParentGrp;
	}


	public String getFcomment() {
		return fcomment;
	}


	public void setFcomment(String fcomment) {
		this.fcomment = fcomment;
	}


	public String getColsnbr() {
		return colsnbr;
	}


	public void setColsnbr(String colsnbr) {
		this.colsnbr = colsnbr;
	}


	public String getRowsnbr() {
		return rowsnbr;
	}


	public void setRowsnbr(String rowsnbr) {
		this.rowsnbr = rowsnbr;
	}


	public String getFtotal() {
		return ftotal;
	}


	public void setFtotal(String ftotal) {
		this.ftotal = ftotal;
	}


	public String getLabelDbid() {
		return labelDbid;
	}


	public void setLabelDbid(String labelDbid) {
		this.labelDbid = labelDbid;
	}


	public Vector<Label> getLabel() {
		return label;
	}

	/**
	 * interact with database to update Group data
	 * @param addComment
	 * @param commentWidth
	 * @param commentHeight
	 * @param displayTotal
	 * @param labelDbid
	 */
	public boolean insertUpdate(String addComment,String commentWidth,String commentHeight,String displayTotal,String labelDbid){
		// Writes the display columns of this group's row, matched by its dbid. The placeholder
		// order differs from the parameter order: displayTotal goes first. Returns true whenever
		// executeUpdate does not throw, even if no row matched; on SQLException it prints the
		// trace and returns false.
		boolean saved = false;
		beanManagerData data = new beanManagerData();
		data.openConnection();

			String query = " UPDATE cfg_evltn_group_question"
					+"     SET display_total  = ? ,"
					+ "         add_comment    = ? ,"
					+ "         comment_width  = ? ,"
					+ "         comment_height = ? ,"
					+ "         label_dbid     = ? "
					+ "   WHERE  dbid           = ? ";
			
			try{
				PreparedStatement pstmt = data.getCon().prepareStatement(query);
				
				pstmt.setString(1, displayTotal);
				pstmt.setString(2, addComment);
				pstmt.setString(3, commentWidth);
				pstmt.setString(4, commentHeight);
				pstmt.setString(5, labelDbid);
				pstmt.setString(6, dbid);
				
				pstmt.executeUpdate();
				saved = true;
				pstmt.close();
			} catch (SQLException e) {
					e.printStackTrace();
			}

		
		data.closeConnection();
		return saved;
	}


}
