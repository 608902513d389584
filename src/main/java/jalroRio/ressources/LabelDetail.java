/*
 * Holds one percentage range of a label, read by dbid from cfg_evltn_label_details. The String
 * constructor runs the query at once on its own connection; a missing row or an SQLException
 * leaves the defaults, with name and description empty and both bounds "0".
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LabelDetail {

	
	private String dbid = "0";
	private String name = "";
	private String description = "";
	private String from_prc = "0";
	private String to_prc = "0";
	
	/**
	 * Create an empty Label Detail
	 */
	public LabelDetail() {}
	
	/**
	 * Create a Label Detail
	 * @param dbid
	 */
	public LabelDetail(String dbid) {
		
		this.dbid = dbid;
		loadData();
		
	}


	/**
	 * Only the first matching row is used; from_prc and to_prc stay strings and are parsed by
	 * callers such as EvaluationDetails.getScoreLabel.
	 */
	private void loadData(){
		
		 final String sql = "SELECT name,description,from_prc,to_prc FROM cfg_evltn_label_details where dbid = ?";
		 
		 beanManagerData data = new beanManagerData();
			data.openConnection();
			
			try {
					final PreparedStatement pstmt = data.getCon().prepareStatement(sql);
					pstmt.setString(1, dbid);
					final ResultSet rs = pstmt.executeQuery();
					if (rs.next()) {
						
						this.name 			=  rs.getString("name");
						this.description 	= rs.getString("description");
						this.from_prc 		= rs.getString("from_prc");
						this.to_prc 		= rs.getString("to_prc");
					}
					pstmt.close();
			} catch (SQLException e) {}
			// Reached after a dropped SQLException as well, so a failed load looks the same as a
			// missing row.
			data.closeConnection();
		
	}

	
	/**
	 * Getter && Setter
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

	public String getFrom_prc() {
		return from_prc;
	}

	public void setFrom_prc(String from_prc) {
		this.from_prc = from_prc;
	}

	public String getTo_prc() {
		return to_prc;
	}

	public void setTo_prc(String to_prc) {
		this.to_prc = to_prc;
	}



}
