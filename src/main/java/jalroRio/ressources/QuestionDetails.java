/*
 * Holds one question of an evaluation together with its recorded answer, score, comment settings
 * and answer limits, as handed over by the caller. The constructor also builds an Answer from the
 * answer dbid, and every getter returns a stored field unchanged; nothing is written back.
 */
package jalroRio.ressources;

public class QuestionDetails {

	// Question Data
	private String 	m_question_dbid;
	private String  m_question_desc;
	
	// Question Evaluation Data
	private String 	m_eval_det_dbid;
	private String	m_eval_det_score;
	private String  m_eval_det_answer;
	
	private int		m_addcomment;
	private int		m_commrownbr;
	private int		m_commcolnbr;
	private String	m_comment;
	
	// Answer Data 
	private String	m_anstype;
	private String	m_ansmin;
	private String	m_ansmax;
	private String	m_answer_dbid;
	private Answer	m_answer;
	
	/**
	 * Build Question Details from DB data
	 */
	public QuestionDetails(String questdb,String questdesc,String scoredb,String scoredesc,
			String scorerate,int addcomment,int commrownbr,int commcolnbr,String commentdesc,
			String anstype, String ansmin, String ansmax, String ansdb){
		
		// scoredesc is stored as the evaluation answer and scorerate as the score, so
		// getEvaldetanswer and getEvalscore return those arguments.
		m_question_dbid = questdb;
		m_question_desc = questdesc;
		m_eval_det_dbid = scoredb;
		m_eval_det_answer = scoredesc;
		m_eval_det_score = scorerate;
		m_addcomment = addcomment;
		m_commrownbr = commrownbr;
		m_commcolnbr = commcolnbr;
		m_comment = commentdesc;
		m_anstype = anstype;
		m_ansmin = ansmin;
		m_ansmax = ansmax;
		m_answer_dbid = ansdb;
		// Built once here from ansdb; getAnswer returns this same object.
		m_answer = new Answer(ansdb);
		
	}
	
	/*
	 * Get Methods
	 */
	public String getQuestiondbid() {
		return m_question_dbid;
	}

	public String getQuestiondesc() {
		return m_question_desc;
	}

	public String getEvaldetdbid() {
		return m_eval_det_dbid;
	}


	public String getEvaldetanswer() {
		return m_eval_det_answer;
	}
	
	public String getAnswerdbid() {
		return m_answer_dbid;
	}

	public String getEvalscore() {
		return m_eval_det_score;
	}

	public Answer getAnswer() {
		return m_answer;
	}

	public String getAnstype() {
		return m_anstype;
	}

	public String getAnsmin() {
		return m_ansmin;
	}

	public String getAnsmax() {
		return m_ansmax;
	}

	public int getAddcomment() {
		return m_addcomment;
	}

	public int getCommrownbr() {
		return m_commrownbr;
	}

	public int getCommcolnbr() {
		return m_commcolnbr;
	}

	public String getEvalcomment() {
		return m_comment;
	}


}
