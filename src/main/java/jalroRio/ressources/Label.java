/*
 * Loads and writes evaluation score labels, each a row in cfg_evltn_label owning percentage ranges
 * in cfg_evltn_label_details. The String constructor reads the label row and then builds one
 * LabelDetail per detail dbid, each running its own query. saveData takes a delimited string,
 * inserts or updates the label and its details in one transaction, and deletes details the string
 * no longer lists; deleteLabelsList removes a label with its details. Each database method opens
 * its own beanManagerData connection and closes it before returning.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Label {


	private String dbid = "0";


	private String name = "";
	private String description = "";
	private String state = "";
	private Vector<LabelDetail> labelDetail = new Vector<LabelDetail>();

	/**
	 * Create an empty Label
	 */
	public Label() {}

	/**
	 * Create a Label using data from database
	 * @param dbid
	 */
	public Label(String dbid) {
		
		this.dbid = dbid;
		loadData();
		
	}
	
	/**
	 * load Labels data using SQL
	 */
	private void loadData(){


		final String sql = "SELECT name,description,state  FROM cfg_evltn_label WHERE dbid = ?";

		beanManagerData data = new beanManagerData();
		data.openConnection();

		try {
			PreparedStatement pstmt = data.getCon().prepareStatement(sql);
			pstmt.setString(1, dbid);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is read; with no match, name, description and state keep their
			// empty defaults, and a null state becomes "0".
			if (rs.next()) {
				this.name =  rs.getString("name");
				this.description = rs.getString("description");
				this.state = rs.getString("state") == null ? "0" : rs.getString("state") ;
			}
			
			pstmt.close();
			
			// Only the detail ids are read here; each LabelDetail loads its own fields on a
			// separate connection.
			pstmt = data.getCon().prepareStatement("SELECT dbid FROM cfg_evltn_label_details where label_dbid = ?");
			pstmt.setString(1, dbid);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				this.labelDetail.addElement(new LabelDetail(rs.getString("dbid")));
			}
			pstmt.close();
			
		} catch (SQLException e) {
			// A failure is printed and the label keeps whatever was loaded so far; the connection
			// is still closed below.
			e.printStackTrace();
		}
			data.closeConnection();
	}

	
	/**
	 * delete Label and Details using SQL
	 */
	public void deleteLabelsList(String dbid) {

		// Uses the dbid argument, not this label's field. Details are deleted before the label row
		// so none is left referring to a removed label; a failure is only printed.
		beanManagerData data = new beanManagerData();
		data.openConnection();

		try {
			executeUpdate(data, " delete from cfg_evltn_label_details  where label_dbid = ?", dbid);
			executeUpdate(data, " delete FROM cfg_evltn_label where dbid = ?", dbid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		data.closeConnection();
	}
	
	/**
	 * save Label and Details using SQL
	 * @param p_label Data in a String with delimiters
	 */
	public String saveData(String p_label){
		
		// allDetails[0] for the label | allDetails[1] for the Details
		final String[] allDetails = p_label.split("\\|");
		
		// split Label to normalize data				
		final String[] labelElements = allDetails[0].split("\\^");
		
		// rowDbid is dbid 
		String rowDbid = labelElements[0];
		
		// Expected input:
		// "labelDbid^tenant^name^description^state|detDbid^name^description^from^to^detDbid^...",
		// where an empty dbid means insert. Returns the label dbid, newly generated for an insert,
		// or null when anything fails and the transaction is rolled back.
		final List<String> detIn = new ArrayList<String>();

		beanManagerData data = new beanManagerData();
		data.openConnection();
		try{
			// Auto-commit is off so the label, its details and the cleanup delete commit or roll
			// back together.
			data.getCon().setAutoCommit(false);
					
			// labelElements[1] is the tenant
			if(rowDbid.equals(""))
			{
				// insert 
				executeUpdate(data, "INSERT INTO cfg_evltn_label (tenant_dbid,name, description,state) VALUES(?,?,?,?)",
						labelElements[1], labelElements[2], labelElements[3], labelElements[4]);

				// LAST_INSERT_ID gives the key generated on this connection, so it must be read
				// right after the insert, before any other insert.
				final ResultSet rss = data.executeFromString("select LAST_INSERT_ID()");
				if(rss.next())
				{
					rowDbid = rss.getString(1);
				}
				
			}
			else
			{
				// update
				executeUpdate(data, "update cfg_evltn_label set name=?, " +
										"description=? , state=?" +
										" where dbid = ?",
										labelElements[2], labelElements[3], labelElements[4], rowDbid);
			}
			
			// Details normalize
			final String[] detailElements = allDetails[1].split("\\^");
			// Seeding "0" keeps the NOT IN list non-empty; a size above 1 below means at least one
			// detail was saved or kept.
			detIn.add("0");
			// Details come in groups of five fields; String.split drops trailing empty fields, so
			// a short last group makes i+4 out of range, which lands in the catch and rolls back.
			for(int i=0;i<detailElements.length;i=i+5)
			{
				if(detailElements[i].equals(""))
				{
					// insert
					executeUpdate(data, "INSERT INTO cfg_evltn_label_details (name, description,label_dbid,from_prc,to_prc) VALUES(?,?,?,?,?)",
							detailElements[i+1], detailElements[i+2], rowDbid, detailElements[i+3], detailElements[i+4]);

					final ResultSet rss = data.executeFromString("select LAST_INSERT_ID()");
					if(rss.next())
					{
						detIn.add(rss.getString(1));
					}
				}
				else{
					// update
					executeUpdate(data,
							"update cfg_evltn_label_details set name=?, description=?, "
							+	" from_prc = ?, to_prc = ? "
							+	" where dbid = ?",
							detailElements[i + 1], detailElements[i + 2], detailElements[i+3], detailElements[i+4], detailElements[i]
							);
					detIn.add(detailElements[i]);
				}
			}
			// remove details that are no longer part of the label
			if(detIn.size() > 1)
			{
				// Example: details 5 and 7 kept under label 12 give params ["12","0","5","7"] and
				// "dbid not in (?,?,?)", deleting every other detail of label 12.
				final StringBuilder placeholders = new StringBuilder();
				final String[] params = new String[detIn.size() + 1];
				params[0] = rowDbid;
				for(int j=0;j<detIn.size();j++)
				{
					placeholders.append(j == 0 ? "?" : ",?");
					params[j + 1] = detIn.get(j);
				}
				executeUpdate(data, "delete FROM cfg_evltn_label_details where label_dbid = ? and dbid not in ("+placeholders+")", params);
			}

			data.getCon().commit();
		} catch (Exception e) {
			e.printStackTrace();
			// null tells the caller the save failed; rollback errors are printed and ignored.
			rowDbid = null;
			try { data.getCon().rollback(); } catch (Exception re) { re.printStackTrace(); }
		}
		data.closeConnection();
				
		return rowDbid;
		
	}

	private static void executeUpdate(beanManagerData data, String query, String... params) throws SQLException {
		data.executeModification(query, params);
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
	public Vector<LabelDetail> getLabelDetail() {
		return labelDetail;
	}
	public void setlabelDetail(Vector<LabelDetail> labelDetail) {
		this.labelDetail = labelDetail;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String label_dbid) {
		this.dbid = label_dbid;
	}


}
