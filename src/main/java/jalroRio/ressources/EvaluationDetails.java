/*
 * Holds one question group of an evaluation together with its questions, dependencies and score,
 * and turns the score into a percentage for label lookup. The constructor stores the values it is
 * given and builds a Label from label_dbid, which queries the database, so each construction costs
 * database round trips. getScoreMaxScorePrc parses the score strings and rounds through round, and
 * getScoreLabel compares that percentage with the ranges of the label's details. The question and
 * dependency vectors are public and start empty; callers fill them after construction.
 */
package jalroRio.ressources;

import java.util.Iterator;
import java.util.Vector;

/**
 * Bean representing a group including questions, Answers and Dependencies
 */
public class EvaluationDetails {

	private String m_questgroup_dbid;
	private String m_eval_dbid;

	private String m_questgroup_desc;
	private String m_questgroup_name;

	private int m_level;

	private String m_main_grp_dbid;

	private int m_addcomment;
	private int m_commrownbr;
	private int m_commcolnbr;

	// Scores
	private String m_eval_score;
	private String m_max_eval_score;
	private int m_disptotal;
	private String m_eval_comment;

	/**
	 * Public and filled by callers; getListquestionanswer hands back this same vector.
	 */
	public Vector<QuestionDetails> m_listquestionanswer = new Vector<QuestionDetails>();

	public Vector<Dependency> m_listdependency = new Vector<Dependency>();

	/**
	 * Loaded in the constructor; getScoreLabel reads the ranges of its details.
	 */
	public Label m_listscorelabel;

	/**
	 * The "0" default is always replaced by the constructor argument.
	 */
	private String m_label_dbid = "0";

	/**
	 * Build an EvaluationDetails from database values; the score label is loaded from the database
	 * 
	 * @param evalGrpDb
	 * @param quesGName
	 * @param grpDescription
	 * @param evalLevel
	 * @param mainGroupDbid
	 * @param addComment
	 * @param commRowNbr
	 * @param commColNbr
	 * @param evalScore
	 * @param maxEvalScore
	 * @param comment_display_total
	 * @param evalDbid
	 * @param evalComment
	 * @param label_dbid
	 */
	public EvaluationDetails(String evalGrpDb, String quesGName, String grpDescription, int evalLevel,
			String mainGroupDbid, int addComment, int commRowNbr, int commColNbr, String evalScore,
			String maxEvalScore, int comment_display_total, String evalDbid, String evalComment, String label_dbid) {

		m_questgroup_dbid = evalGrpDb;
		m_questgroup_desc = grpDescription;
		m_questgroup_name = quesGName;
		m_level = evalLevel;
		m_main_grp_dbid = mainGroupDbid;

		// Habilitate Comment Details
		m_addcomment = addComment;
		m_commrownbr = commRowNbr;
		m_commcolnbr = commColNbr;

		// Scores & Labels
		m_eval_score = evalScore;
		m_max_eval_score = maxEvalScore;
		m_disptotal = comment_display_total;
		m_eval_dbid = evalDbid;
		m_eval_comment = evalComment;
		m_label_dbid = label_dbid;
		// Constructing the Label runs its SQL load; if label_dbid matches no detail rows, the
		// label has no details and getScoreLabel returns "".
		m_listscorelabel = new Label(label_dbid);

	}

	/*
	 * Get/Set Methods
	 */

	public String getQuestgroupdbid() {
		return this.m_questgroup_dbid;
	}

	public String getQuestgroupdesc() {
		return this.m_questgroup_desc;
	}

	public String getMaingroupdbid() {
		return this.m_main_grp_dbid;
	}

	public int getLevel() {
		return m_level;
	}

	public void setLevel(int m_level) {
		this.m_level = m_level;
	}

	public Vector<QuestionDetails> getListquestionanswer() {
		return m_listquestionanswer;
	}

	/**
	 * Sums the sizes of each dependency's getDependencyDetails(); an empty dependency list gives
	 * 0.
	 */
	public int getAllCountDepDet() {
		int answ = 0;
		for (Dependency qe : m_listdependency) {
			answ += qe.getDependencyDetails().size();
		}
		return answ;
	}

	public int getAddcomment() {
		return this.m_addcomment;
	}

	public int getCommrownbr() {
		return this.m_commrownbr;
	}

	public int getCommcolnbr() {
		return this.m_commcolnbr;
	}

	public String getEvaldbid() {
		return this.m_eval_dbid;
	}

	public String getEvalscore() {
		return this.m_eval_score;
	}

	public String getMaxevalscore() {
		return this.m_max_eval_score;
	}

	public int getDisptotal() {
		return this.m_disptotal;
	}

	public String getEvalcomment() {
		return this.m_eval_comment;
	}

	/**
	 * Returns the stored score string, not a label name, when some label detail's dbid equals
	 * label and the score percentage lies within its from/to range, both ends inclusive; otherwise
	 * "". Example: detail "3" with range 50 to 80 and score "7" of "9" (77.78%) gives "7" for
	 * label "3". A null score skips the search and gives "".
	 */
	public String getScoreLabel(String label) {
		String result = "";
		if (this.m_eval_score != null) {

			Iterator<LabelDetail> It = m_listscorelabel.getLabelDetail().iterator();
			while (It.hasNext()) {

				LabelDetail sl = It.next();
				// The percentage is recomputed for each comparison; from_prc and to_prc must parse
				// as numbers or NumberFormatException escapes.
				if (label.compareTo(sl.getDbid()) == 0
						&& (getScoreMaxScorePrc() >= Double.parseDouble(sl.getFrom_prc()))
						&& (getScoreMaxScorePrc() <= Double.parseDouble(sl.getTo_prc()))) {
					return this.m_eval_score;
				}

			}
		}
		return result;
	}

	/**
	 * @return the m_label_dbid
	 */
	public String getLabeldbid() {
		return m_label_dbid;
	}

	/**
	 * @param label_dbid
	 *            the m_label_dbid to set
	 */
	public void setLabeldbid(String label_dbid) {
		this.m_label_dbid = label_dbid;
	}

	/**
	 * Percentage of score over max score, to two decimals. Null strings count as 0, and any score
	 * at or above the max gives 100, so two nulls give 100 rather than dividing by zero. Example:
	 * "7" of "9" is 700/9 = 77.77..., rounded to 77.78.
	 */
	public double getScoreMaxScorePrc() {

		double eval_score = m_eval_score == null ? 0 : Double.parseDouble(m_eval_score);
		double mx_eval_score = m_max_eval_score == null ? 0 : Double.parseDouble(m_max_eval_score);

		if (eval_score >= mx_eval_score)
			return 100.00d;

		return round((eval_score * 100) / mx_eval_score, 2);
	}

	/**
	 * Rounds half up to precision decimals by scaling by 10 to that power; zero or negative
	 * precision leaves scale 1 and rounds to a whole number. Example: round(77.7777, 2) scales to
	 * 7777.77, Math.round gives 7778, result 77.78.
	 */
	public static double round(double value, int precision) {
		double scale = 1.0;
		while (precision-- > 0)
			scale *= 10;
		return (double) Math.round(value * scale) / scale;
	}

	public String getQuestgroupName() {
		return m_questgroup_name;
	}

	public void setQuestgroupName(String quesGName) {
		this.m_questgroup_name = quesGName;
	}

}
