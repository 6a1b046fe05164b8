package com.taldano.tiku.engine.inter;

/**
 * Submits a question on a question (problemId -1 for a new one), or feedback text.
 */
public interface SubmitproEngine {
	public Boolean getSubmitprobean(int questionId, String problemTitle,String problemContent, String source, int problemId);

	public Boolean submitFeedback(String feedbackContent);
}
