/*
 * Reads a campaign's name by dbid and marks it active only when cfg_evltn_campaign_form links it
 * to a form. The load runs in the String constructor on its own connection.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ListCampaign {

	private String dbid = "0";
	private String campaingDesc = "";
	private Boolean active = true;

	public ListCampaign() {}
	
	
	public ListCampaign(String dbid) {
		
		this.dbid = dbid;
		loadData();
		
	}

	/**
	 * Load campaign data from database
	 * 
	 * sql: select the name and if the compaign is active
	 * 
	 */
	private void loadData(){
		
		 // The left outer join keeps campaigns without a form, giving them a null form_dbid.
		 final String sql = " select DBID  , NAME , form_dbid from cfg_campaign  left outer join cfg_evltn_campaign_form on  dbid = campaign_dbid where  DBID = ?";
		 
		beanManagerData data = new beanManagerData();
			data.openConnection();

			try {
					final PreparedStatement pstmt = data.getCon().prepareStatement(sql);
					pstmt.setString(1, dbid);
					final ResultSet rs = pstmt.executeQuery();
				
					// Only the first row is read; with no matching campaign, or on an
					// SQLException, the name stays "" and active keeps its true default.
					if (rs.next()) {
						this.campaingDesc 	= rs.getString("NAME");
						if(rs.getString("form_dbid") == null)
						{
							this.active = false;
						}
						else{
							this.active = true;
						}
					}
					pstmt.close();
			} catch (SQLException e) {}
			
			data.closeConnection();
		
	}

	/*
	 * Getter && Setter 
	 */

	public String getCampaingDesc() {
		return campaingDesc;
	}


	public void setCampaingDesc(String campaingDesc) {
		this.campaingDesc = campaingDesc;
	}


	public Boolean getActive() {
		return active;
	}


	public void setActive(Boolean active) {
		this.active = active;
	}


	public String getDbid() {
		return dbid;
	}


	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

}
