/*
 * Loads a call recording's quality evaluation from the database and saves it back. The loading
 * constructor reads the conversation, then either the stored evaluation or a form chosen by
 * fallback. It builds the form's question groups into a depth-ordered list and attaches each
 * group's questions, answers and dependencies. insertUpdateEvaluation then writes the evaluation
 * and its detail rows from a delimited string. The getters expose what was loaded. Each database
 * method opens its own beanManagerData connection and closes it before returning.
 */
package jalroRio.ressources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class RecordingEvaluation {
	/**
	 * An empty string means no evaluation is stored yet. Both loadData and insertUpdateEvaluation
	 * branch on this, and after a successful insert it holds the new key.
	 */
	private String m_eval_dbid;
	private String m_rec_id;
	/**
	 * The loading constructor sets this, but loadData replaces it with the conversation's AGT_ID
	 * whenever the conversation row is found. getAgentName looks the person up by this value.
	 */
	private String m_agent_dbid;
	private String m_agent_group_dbid;
	private String m_tracknum;
	private String m_form_dbid;
	private String m_comment;
	private String m_form_name;
	private String m_form_desc;
	private String m_tenant_dbid;
	/**
	 * After loadData, m_ip and m_userid hold the values stored with an existing evaluation. The
	 * insert path writes these two fields.
	 */
	private String m_ip;
	private String m_userid;
	private String m_date;
	/**
	 * m_newuserid and m_newip keep the caller's values from the constructor even after loadData
	 * overwrites m_userid and m_ip. The update path writes these two.
	 */
	private String m_newuserid;
	private String m_newip;
	private String m_filename;
	private String m_path;
	private String m_phonenumber;
	private String m_encserverdbid;
	/**
	 * Defaults to "0" when the column is NULL, whereas the other conversation fields default to
	 * "".
	 */
	private String m_encryption;
	private String m_encmethod;
	private String m_calltime;
	
	/**
	 * Holds the groups in display order: each group is followed by its descendants, and its level
	 * is its depth. Questions and dependencies are attached to these copies, not to the m_temp
	 * entries.
	 */
	private Vector<EvaluationDetails> m_listevaluationdetails = new Vector<EvaluationDetails>();
	/**
	 * Holds the flat group rows as read, each at level 0. fillRecrsv sets a row's level to 1 to
	 * mark it as already placed.
	 */
	private Vector<EvaluationDetails> m_temp = new Vector<EvaluationDetails>();
	
	/**
	 * Builds an instance from known values without any database access, so the form details and
	 * the group list stay empty. ip and userid fill both pairs, so either write path stores them.
	 */
	public RecordingEvaluation(
			String rec_id,
			String eval_id,
			String form_id,
			String comment,
			String ip,
			String userid
			) {
		m_eval_dbid = eval_id;
		m_rec_id = rec_id;
		m_agent_dbid="";
		m_agent_group_dbid="";
		m_tracknum="";
		m_form_dbid = form_id;
		m_comment = comment;
		m_form_name = "";
		m_form_desc="";
		m_tenant_dbid="";
		m_ip = ip;
		m_userid=userid;
		m_newip = ip;
		m_newuserid=userid;
		m_date="";
	}
	
	/**
	 * The fields not passed in start empty. m_newip and m_newuserid are copied before loadData
	 * runs, because loadData may overwrite m_ip, m_userid and m_agent_dbid.
	 */
	public RecordingEvaluation(
			String rec_id,
			String tracknum,
			String agent_dbid,
			String agent_group_dbid,
			String tenant_dbid,
			String ip,
			String userid
			) {
		m_eval_dbid = "";
		m_rec_id = rec_id;
		m_agent_dbid=agent_dbid;
		m_agent_group_dbid=agent_group_dbid;
		m_tracknum=tracknum;
		m_form_dbid = "";
		m_comment = "";
		m_form_name = "";
		m_form_desc="";
		m_tenant_dbid=tenant_dbid;
		m_ip=ip;
		m_userid=userid;
		m_date="";
		m_newip=m_ip;
		m_newuserid=m_userid;
		loadData();
	}
	
	// runs a parameterized query; returns null when it cannot be executed
	private static ResultSet executeQuery(beanManagerData dmData, String qry, String... params) {
		// Returning null without a connection makes every caller's m_rs!=null check skip reading,
		// so a missing connection behaves like "no rows".
		if (dmData.getCon() == null)
			return null;
		return dmData.executeFromString(qry, params);
	}
	
	/**
	 * Runs all loading steps on one connection in a fixed order, because each step depends on
	 * fields set by the one before. The order is: conversation, existing evaluation, form
	 * fallback, group tree, then questions and dependencies per group. Only the group, question
	 * and dependency queries read every row; the rest read the first row only. A printed
	 * SQLException does not stop the next step.
	 */
	private void loadData() {
		ResultSet m_rs;
		String qry="";
		
		//recherche des infos par rapport au call id
		qry=" select path , filename , phone_number , enc_server_dbid , ENC_SERVER_DBID , "
				+ "        IS_ENCRYPTED , ENCMETHOD , EVENT_TIME , AGT_ID "
				+ "   from qms_agent_conversation where dbid = ?";
		beanManagerData dmData= new beanManagerData();
		dmData.setDebug(false);
		dmData.openConnection();
		// m_rec_id is the conversation dbid. If no row matches, filename, path, phone number, the
		// encryption fields and call time stay null.
		m_rs=executeQuery(dmData, qry, m_rec_id);
		try {
			if (m_rs!=null) {
				if (m_rs.next()) {
					m_filename=m_rs.getString("filename") == null ? "" : m_rs.getString("filename");
					m_path=m_rs.getString("path") == null ? "" : m_rs.getString("path");
					m_phonenumber = m_rs.getString("phone_number") == null ? "" : m_rs.getString("phone_number");
					m_encserverdbid = m_rs.getString("enc_server_dbid") == null ? "" : m_rs.getString("enc_server_dbid");
					m_encmethod = m_rs.getString("ENCMETHOD") == null ? "" : m_rs.getString("ENCMETHOD");
					m_encryption = m_rs.getString("IS_ENCRYPTED") == null ? "0" : m_rs.getString("IS_ENCRYPTED");
					m_calltime = m_rs.getString("EVENT_TIME") == null ? "" : m_rs.getString("EVENT_TIME");
					m_agent_dbid=m_rs.getString("AGT_ID") == null ? "" : m_rs.getString("AGT_ID");
				}
				m_rs.close();
				m_rs=null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 
		qry=" SELECT a.dbid eval_dbid , a.comment eval_comment , a.form_dbid form_dbid , "
				+ "        b.name form_name , b.description form_desc , a.user userid , a.ip ip , a.event_time evtime "
				+ "   FROM cfg_evltn_form b, evaluation a "
				+ "  WHERE a.agent_conversation_dbid = ?"
				+ "    AND a.form_dbid = b.dbid ";
		// Only the first evaluation found for the conversation is used. On a match, m_ip, m_userid
		// and m_date take the stored values.
		m_rs=executeQuery(dmData, qry, m_rec_id);
		try {
			if (m_rs!=null) {
				if (m_rs.next()) {
					m_eval_dbid=m_rs.getString("eval_dbid") == null ? "" : m_rs.getString("eval_dbid");
					m_comment=m_rs.getString("eval_comment") == null ? "" : m_rs.getString("eval_comment");
					m_form_dbid=m_rs.getString("form_dbid") == null ? "" : m_rs.getString("form_dbid");
					m_form_name=m_rs.getString("form_name") == null ? "" : m_rs.getString("form_name");
					m_form_desc=m_rs.getString("form_desc") == null ? "" : m_rs.getString("form_desc");
					m_ip=m_rs.getString("ip") == null ? "" : m_rs.getString("ip");
					m_userid=m_rs.getString("userid") == null ? "" : m_rs.getString("userid");
					m_date=m_rs.getString("evtime") == null ? "" : m_rs.getString("evtime");
				}
				m_rs.close();
				m_rs= null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With no stored evaluation, the form is chosen in this order: the call's campaign, else
		// its virtual queue, then a check that the form is active, else the tenant's predefined
		// form.
		if (m_eval_dbid.compareTo("")==0) {
			//recup du eval form id par campagne
			String camp_dbid="";
			qry=" SELECT b.dbid as camp_dbid , c.form_dbid as form_dbid "
					+ "   FROM cfg_evltn_campaign_form c ,cfg_campaign b,datamart_cmp_call_list_details a "
					+ "  WHERE a.tracknum=?"
					+ "    AND a.campaign_name = b.name "
					+ "    AND b.tenant_dbid =?"
					+ "    AND b.dbid = c.campaign_dbid ";
			// m_form_dbid is still "" at this point, since the evaluation lookup found nothing.
			m_rs=executeQuery(dmData, qry, m_tracknum, m_tenant_dbid);
			try {
				if (m_rs!=null) {
					if (m_rs.next()) {
						m_form_dbid=m_rs.getString("form_dbid") == null ? "" : m_rs.getString("form_dbid");
						camp_dbid=m_rs.getString("camp_dbid") == null ? "" : m_rs.getString("camp_dbid");
					}
					m_rs.close();
					m_rs= null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The queue lookup runs only when no campaign row matched. A campaign row whose form
			// is NULL leaves the form id "", so the code falls straight through to the predefined
			// form.
			if (camp_dbid.compareTo("")==0) {
				//recup du eval form id par VQ si pas de trouvaille par campagne
						qry=" SELECT form_dbid "
								+ "   FROM cfg_evltn_queue_form c,cfg_routing_script b,datamart_queue_details a "
								+ "  WHERE a.tracknum = ?"
								+ "    AND a.queue_type='VIRTUAL' "
								+ "    AND a.associated_routing_script = b.script_name "
								+ "    AND b.dbid = c.routing_script_dbid "
								+ "    AND b.tenant_dbid =?"
								+ "    AND a.queue = c.queue_name ";
						m_rs=executeQuery(dmData, qry, m_tracknum, m_tenant_dbid);
						try {
							if (m_rs!=null) {
								if (m_rs.next()) {
									m_form_dbid=m_rs.getString("form_dbid") == null ? "" : m_rs.getString("form_dbid");
								}
								m_rs.close();
								m_rs= null;
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
		//Si form_dbid non trouve on cherche un formulaire standard
			if (m_form_dbid.compareTo("")!=0) {
				qry=" SELECT name , description "
						+ "   FROM cfg_evltn_form " 
						+ "  WHERE dbid = ? and state = 1 ";
				m_rs=executeQuery(dmData, qry, m_form_dbid);
				try {
					if (m_rs!=null) {
						if (m_rs.next()) {
							m_form_name=m_rs.getString("name") == null ? "" : m_rs.getString("name");
							m_form_desc=m_rs.getString("description") == null ? "" : m_rs.getString("description");
						}
						m_rs.close();
						m_rs= null;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (m_form_name.compareTo("")==0)
					m_form_dbid="";
			}
			// This is the last fallback. If the tenant has no active predefined form, the id stays
			// "" and no groups are loaded.
			if (m_form_dbid.compareTo("")==0) {
				qry=" SELECT dbid , name , description "
						+ "   FROM cfg_evltn_form " 
						+ "  WHERE tenant_dbid = ? and predefined = 1 and state = 1  ";
				m_rs=executeQuery(dmData, qry, m_tenant_dbid);
				try {
					if (m_rs!=null) {
						if (m_rs.next()) {
							m_form_dbid=m_rs.getString("dbid") == null ? "" : m_rs.getString("dbid");
							m_form_name=m_rs.getString("name") == null ? "" : m_rs.getString("name");
							m_form_desc=m_rs.getString("description") == null ? "" : m_rs.getString("description");
						}
						m_rs.close();
						m_rs= null;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		//Si on a la config du formulaire on va recupère les groupes et questions
		if (m_form_dbid.compareTo("")!=0) {
			String qry_param;
			//Cas ou l'evaluation doit etre insere, on prend les parametres defaut
			if (m_eval_dbid.compareTo("")==0) {
				qry=" select dbid , name ,description ,  parent_group_dbid , add_comment , comment_width , comment_height , "
						+ "   '' eval_comment , '' eval_score ,'' eval_max_score , '' eval_dbid , display_total , label_dbid "
						+ "   from cfg_evltn_group_question "
						+ "  where form_dbid = ?"
						+ "  order by dbid ";
				qry_param=m_form_dbid;
			} else {
				qry=" select b.dbid dbid , b.name name , b.description description, "
						+ " b.parent_group_dbid parent_group_dbid, b.add_comment add_comment , "
						+ "  b.comment_width comment_width, b.comment_height comment_height,a.max_score_value eval_max_score , "
						+ "   a.comment eval_comment , a.score_value eval_score , a.dbid eval_dbid , b.display_total display_total, b.label_dbid label_dbid "
						+ "   from cfg_evltn_group_question b, evaluation_details a "
						+ " where a.evaluation_dbid = ?"
						+ "    and a.group_dbid = b.dbid "
						+ "    and a.group_question_detail_dbid = 0  "
						+ "  order by dbid ";
				qry_param=m_eval_dbid;
			}
			m_rs=executeQuery(dmData, qry, qry_param);
			try {
				
				if (m_rs!=null) {
					while (m_rs.next()) {
						// A NULL parent becomes "0", which is the root key fillRecrsv starts from.
						// Every row enters at level 0, so fillRecrsv treats it as not yet placed.
						EvaluationDetails dt= new EvaluationDetails (
								m_rs.getString("dbid") == null ? "" : m_rs.getString("dbid"),
								m_rs.getString("name") == null ? "" : m_rs.getString("name"),
								m_rs.getString("description") == null ? "" : m_rs.getString("description"),
								0,
								m_rs.getString("parent_group_dbid") == null ? "0" : m_rs.getString("parent_group_dbid"),
								m_rs.getString("add_comment") == null ? 0 : m_rs.getInt("add_comment"),
								m_rs.getString("comment_height") == null ? 0 : m_rs.getInt("comment_height"),
								m_rs.getString("comment_width") == null ? 0 : m_rs.getInt("comment_width"),
								m_rs.getString("eval_score") == null ? "" : m_rs.getString("eval_score"),
								m_rs.getString("eval_max_score") == null ? "" : m_rs.getString("eval_max_score"),
								m_rs.getString("display_total") == null ? 0 : m_rs.getInt("display_total"),
								m_rs.getString("eval_dbid") == null ? "" : m_rs.getString("eval_dbid"),
								m_rs.getString("eval_comment") == null ? "" : m_rs.getString("eval_comment"),
								m_rs.getString("label_dbid") == null ? "0" : m_rs.getString("label_dbid")
								);
						m_temp.addElement(dt);
					}
					m_rs.close();
					m_rs= null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		//filling recursive
		if (m_temp != null && m_temp.size()>0) {
			fillRecrsv("0",0);
			//chargement des questions et reponses
			for (EvaluationDetails group : m_listevaluationdetails) {
				qry = "";
				String[] qry_params;
				// The query depends on whether an evaluation exists. For a new evaluation it reads
				// the form's configured questions. For an existing one it joins the saved detail
				// rows for this group, so a question with no saved row is left out. The rows sort
				// by question_order, then quest_dbid (the group-question-detail dbid), then
				// description.
				if (m_eval_dbid.compareTo("")==0) {
					qry=" SELECT  c.question_order, b.dbid quest_dbid , c.description quest_desc , d.dbid answer_dbid , "
							+ "         '' eval_det_dbid  , '' eval_det_answer , '' eval_det_score , '' eval_det_comment , "
							+ "\t\t\tc.add_comment add_comment , c.comment_width comment_width , c.comment_height comment_height , "
							+ "\t\t\td.display_style_dbid display_style_dbid , d.min_score_value min_score_value ,  d.max_score_value max_score_value "
							+ "   FROM cfg_evltn_answer d , cfg_evltn_question c ,"
							+ "          cfg_evltn_group_question_details b "
							+ "  WHERE b.group_dbid = ?"
							+ "    AND b.question_dbid = c.dbid "
							+ "    AND c.answer_dbid = d.dbid "
							+ "  ORDER BY 1,2,3  ";
					qry_params=new String[] {group.getQuestgroupdbid()};
				} else {
					qry=" SELECT  d.question_order,b.dbid quest_dbid , d.description quest_desc ,  e.dbid answer_dbid ,"
							+ "        a.dbid eval_det_dbid  , a.answer_detail_dbid eval_det_answer ,"
							+ "\t       a.score_value eval_det_score ,a.comment eval_det_comment ,"
							+ "         d.add_comment add_comment , d.comment_width comment_width , d.comment_height comment_height , "
							+ "\t\t   e.display_style_dbid display_style_dbid , e.min_score_value min_score_value ,  e.max_score_value max_score_value"
							+ "\t   FROM cfg_evltn_answer e , cfg_evltn_question d ,"
							+ "           cfg_evltn_group_question_details b , evaluation_details a "
							+ "  WHERE a.evaluation_dbid = ? "
							+ "    AND a.group_question_detail_dbid = b.dbid "
							+ "    AND b.group_dbid \t= ?"
							+ "    AND b.question_dbid  = d.dbid "
							+ "    AND d.answer_dbid    = e.dbid "
							+ "  ORDER BY 1,2,3 ";
					qry_params=new String[] {m_eval_dbid, group.getQuestgroupdbid()};
				}
				
				m_rs=executeQuery(dmData, qry, qry_params);
				try {
					if (m_rs!=null) {
						while (m_rs.next()) {
							QuestionDetails qdt = new QuestionDetails (
									m_rs.getString("quest_dbid") == null ? "" : m_rs.getString("quest_dbid"),
									m_rs.getString("quest_desc") == null ? "" : m_rs.getString("quest_desc"),
									m_rs.getString("eval_det_dbid") == null ? "" : m_rs.getString("eval_det_dbid"),
									m_rs.getString("eval_det_answer") == null ? "" : m_rs.getString("eval_det_answer"),
									m_rs.getString("eval_det_score") == null ? "" : m_rs.getString("eval_det_score"),
									m_rs.getString("add_comment") == null ? 0 : m_rs.getInt("add_comment"),
									m_rs.getString("comment_height") == null ? 0 : m_rs.getInt("comment_height"),
									m_rs.getString("comment_width") == null ? 0 : m_rs.getInt("comment_width"),
									m_rs.getString("eval_det_comment") == null ? "" : m_rs.getString("eval_det_comment"),
									m_rs.getString("display_style_dbid") == null ? "" : m_rs.getString("display_style_dbid"),
									m_rs.getString("min_score_value") == null ? "" : m_rs.getString("min_score_value"),
									m_rs.getString("max_score_value") == null ? "" : m_rs.getString("max_score_value"),
									m_rs.getString("answer_dbid") == null ? "" : m_rs.getString("answer_dbid")
									);
							group.m_listquestionanswer.addElement(qdt);
						}
						m_rs.close();
						m_rs= null;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				//chargement eventuel des dependencies
				qry = "SELECT  dbid  FROM cfg_evltn_dependencies_parameters where group_dbid = ? order by dbid ";
				m_rs=executeQuery(dmData, qry, group.getQuestgroupdbid());
				try {
					if (m_rs!=null) {
						while (m_rs.next()) {
							group.m_listdependency.addElement(new Dependency(m_rs.getString("dbid")));
						}
						m_rs.close();
						m_rs= null;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// The connection opened at the start of loadData is closed only here, after the last group
		// has been processed.
		dmData.closeConnection();
	}
	
	
	
	
	/**
	 * Appends to m_listevaluationdetails a copy of every unplaced m_temp group whose parent is
	 * group_id, each followed at once by its own subtree at rec_level+1. Example: with m_temp [A
	 * parent 0, B parent A, C parent 0], the call ("0",0) yields A(0), B(1), C(0). A group whose
	 * parent chain never reaches "0" is never added.
	 */
	public void fillRecrsv (String group_id , int rec_level) {
		for (EvaluationDetails group : m_temp ) {
			if (group.getMaingroupdbid().compareTo(group_id)==0 && group.getLevel()==0) {
					m_listevaluationdetails.addElement(new EvaluationDetails(
					group.getQuestgroupdbid() , 
					group.getQuestgroupName() , 
					group.getQuestgroupdesc(), 
					rec_level,
					group.getMaingroupdbid(),
					group.getAddcomment(),
					group.getCommrownbr(),
					group.getCommcolnbr(),
					group.getEvalscore(),
					group.getMaxevalscore(),
					group.getDisptotal(),
					group.getEvaldbid(),
					group.getEvalcomment(),
					group.getLabeldbid()
					));
					// Marking the row before recursing means a later pass over m_temp, or another
					// call of this public method, cannot add the same group again.
					group.setLevel(1);
					fillRecrsv(group.getQuestgroupdbid(), rec_level+1);
			}
		
		}
	}
	
	
	public String getFormId() {
		return m_form_dbid;
	}
	
	public String getFormDesc() {
		return m_form_desc;
	}
	
	public String getFormName() {
		return m_form_name;
	}
	
	public String getEvalId() {
		return m_eval_dbid;
	}
	
	public String getComment() {
		return m_comment;
	}
	
	public Vector<EvaluationDetails> getEvaluationdetails() {
		return m_listevaluationdetails;
	}
	
	/**
	 * Inserts a new evaluation when m_eval_dbid is empty, and otherwise updates it. detailstring
	 * holds '^'-separated records, each made of '#'-separated fields. It returns 1 after an
	 * insert, 0 after an update, 0 when the conversation already has an evaluation (nothing is
	 * written), and -1 when the evaluation insert fails.
	 */
	public int insertUpdateEvaluation(String detailstring) {
		/*	insert evaluation
		 * 		insertion dans table evaluation
		 * 		
		 * 
		 * update evaluation
		 *		update dans table evaluation
		 * 			et details
		 */
		beanManagerData dmData= new beanManagerData();
		dmData.openConnection();
		String qry= "";
		//on determine si on doit faire un insert
		int insert_opt=0;//0 for update , 1 for insert, -1 when the insert fails
		if (this.m_eval_dbid.compareTo("")==0) {
			insert_opt=1;
		}
		ResultSet m_rs;
		if (insert_opt==1) {
			//recherche dabord si pas evaluation existe
			qry="SELECT 1  FROM evaluation WHERE agent_conversation_dbid = ?";
			int OK_TO_INSERT=1;//0 NO ,1 YES
			m_rs=executeQuery(dmData, qry, m_rec_id);
			try {
				if (m_rs!=null) {
					if (m_rs.next()) 
						OK_TO_INSERT=0;
					m_rs.close();
					m_rs=null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			insert_opt=OK_TO_INSERT;
			//Si on peut inserer
			if (OK_TO_INSERT==1) {
				String[] dt=detailstring.split("\\^");
				m_eval_dbid="";
				// The evaluation takes m_ip and m_userid, and its time comes from the database's
				// SYSDATE().
				qry=" INSERT INTO evaluation (agent_conversation_dbid,form_dbid,comment,event_time,ip,user) " + 
						"\t\tVALUES (?,?,?,SYSDATE(),?,?)\t";
					
					try {
						PreparedStatement statement = dmData.getCon().prepareStatement(qry);
						statement.setString(1, m_rec_id);
						statement.setString(2,m_form_dbid);
						statement.setString(3,m_comment); 
						statement.setString(4,m_ip); 
						statement.setString(5,m_userid); 
						statement.executeUpdate();
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
						dmData.closeConnection();
						return -1;
					}
					// LAST_INSERT_ID() in MySQL is per connection, so this must run on the same
					// dmData connection immediately after the insert.
					qry="select LAST_INSERT_ID()";
					m_rs=dmData.executeFromString(qry);
					try {
						if (m_rs!=null) {
							if (m_rs.next()) 
								this.m_eval_dbid=m_rs.getString(1);
							m_rs.close();
							m_rs=null;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					//insertion des details maintenant
					if (detailstring.compareTo("")!=0) {
					for (int ind=0;ind<dt.length;ind++) {
						// Each record needs at least seven fields, and the last one must be
						// non-empty, because split drops trailing empty strings and index 6 is
						// read.
						String[] t=dt[ind].split("\\#");
						qry=" INSERT INTO evaluation_details (evaluation_dbid,group_question_detail_dbid,answer_detail_dbid,group_dbid,score_value,comment,max_score_value) " + 
								"\t\tVALUES (?,?,?,?,?,?,?)\t";
							
							try {
								PreparedStatement statement = dmData.getCon().prepareStatement(qry);
								statement.setString(1, m_eval_dbid);
								statement.setString(2,t[2]);
								statement.setString(3,t[3]);
								// Example: record "11#5#40#7#good#3#5" stores question detail 40,
								// answer 7, group 5, score 3, comment "good" and max 5. Field 0 is
								// ignored on insert.
								statement.setString(4,t[1]); 
								statement.setString(5,t[5]); 
								statement.setString(6,t[4]); 
								statement.setString(7,t[6]);
								statement.executeUpdate();
								statement.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
					
					}
				}
			}
		} else {
			//update
			
			qry=" UPDATE evaluation SET comment = ? , ip = ? , user= ? , event_time= SYSDATE() WHERE dbid = ? ";
			
			// The update changes only the comment, the new ip and user, and the time; the form
			// stays as loaded.
			try {
				PreparedStatement statement = dmData.getCon().prepareStatement(qry);
				statement.setString(1, m_comment);
				statement.setString(2,m_newip); 
				statement.setString(3,m_newuserid); 
				statement.setString(4,m_eval_dbid); 
				statement.executeUpdate();
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			String[] dt=detailstring.split("\\^");
			//0 id;1 groupdbid;2 maingroupdbid;3 answerdbid;4 comment;5 evalscore;6 maxevalscore
			if (detailstring.compareTo("")!=0) {
			// Each record updates the detail row whose dbid is t[0]. A failing row is printed and
			// the loop moves on, and the method still returns 0.
			for (int ind=0;ind<dt.length;ind++) {
				String[] t=dt[ind].split("\\#");
				qry=" UPDATE evaluation_details " + 
						"    SET group_question_detail_dbid = ? , " + 
						"\t\t   answer_detail_dbid \t\t  = ? , " + 
						"        group_dbid\t\t\t      = ? , " + 
						"        score_value                = ? , " + 
						"        comment                    = ? , " + 
						"        max_score_value            = ? " + 
						"    WHERE dbid = ? ";
					
					try {
						PreparedStatement statement = dmData.getCon().prepareStatement(qry);
						statement.setString(1, t[2]);
						statement.setString(2,t[3]);
						statement.setString(3,t[1]); 
						statement.setString(4,t[5]); 
						statement.setString(5,t[4]); 
						statement.setString(6,t[6]);
						statement.setString(7,t[0]); 
						statement.executeUpdate();
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			
			}
			}
			
		}
		dmData.closeConnection();
		
		// insert_opt is 1 only when the existence check found no evaluation.
		return insert_opt;
		
	}
	
	public String getFilename() {
		return m_filename;
	}

	public void setFilename(String filename) {
		this.m_filename = filename;
	}
	
	public String getPath() {
		return m_path;
	}

	public void setPath(String m_path) {
		this.m_path = m_path;
	}
	
	public String getPhonenumber() {
		return m_phonenumber;
	}

	public String getEncserverdbid() {
		return m_encserverdbid;
	}

	public String getEncryption() {
		return m_encryption;
	}

	public String getEncmethod() {
		return m_encmethod;
	}
	
	/**
	 * Gives the largest label count over all groups, and never less than 1, so an empty group list
	 * also yields 1.
	 */
	public int getMaxLabelCount () {
		int max=1;
		for (EvaluationDetails dt : this.m_listevaluationdetails) {
			if (dt.m_listscorelabel.getLabelDetail().size() > max)
				max=dt.m_listscorelabel.getLabelDetail().size();
		}
		return max;
	}
	
	public String getUserName() {
		String user_name = "";
		ResultSet m_rs;
		String qry="";
	
		// After loadData, m_userid is the evaluator stored with the evaluation, not the caller;
		// the result is "" when m_userid is empty or no user row matches.
		if (!this.m_userid.equals("")) {
			qry=" select username from cfg_user where dbid = ?";
			beanManagerData dmData= new beanManagerData();
			dmData.setDebug(false);
			dmData.openConnection();
			m_rs=executeQuery(dmData, qry, this.m_userid);
			try {
				if (m_rs!=null) {
					if (m_rs.next()) {
						user_name=m_rs.getString("username");
					}
					m_rs.close();
					m_rs=null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			dmData.closeConnection();
		}
		return user_name;
	}
	
	public String getAgentDbid() {
		return m_agent_dbid;
	}
	
	public String getDate() {
		return m_date;
	}
	
	public String getCalltime() {
		return m_calltime;
	}
	
	public String getAgentName() {
		String agent_name = "";
		ResultSet m_rs;
		String qry="";
	
		if (!this.m_agent_dbid.equals("")) {
			// The agent dbid is matched against login_id, not against cfg_person's dbid.
			qry=" SELECT  first_name, last_name  FROM cfg_person where login_id = ?";
			beanManagerData dmData= new beanManagerData();
			dmData.setDebug(false);
			dmData.openConnection();
			m_rs=executeQuery(dmData, qry, m_agent_dbid);
			try {
				if (m_rs!=null) {
					if (m_rs.next()) {
						agent_name=m_rs.getString("last_name") == null ? "" : m_rs.getString("last_name");
						agent_name=agent_name+" , "+ (m_rs.getString("first_name") == null ? "" : m_rs.getString("first_name"));
					}
					m_rs.close();
					m_rs=null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			dmData.closeConnection();
		}
		// If no person matches or both names are NULL, the result falls back to the raw agent
		// dbid. Example: NULL names produce " , ", which trims to ",". With last "Doe" and first
		// NULL, the result is "Doe , ".
		if (agent_name.equals("") || agent_name.trim().equals(","))
			agent_name=this.m_agent_dbid;
		return agent_name;
	}
}
