package com.taldano.tiku.engine.inter;

/**
 * Submits one answer with its true and student answers, or a feedback JSON string.
 */
public interface SubmitproEngine {
	public Boolean getSubmitprobean(int broQuestionID, String gid,String trueAnswer, String studentAnswer, int questionAttrId);

	public Boolean submitFeedback(String answerFeedBackjson);
}
