package com.taldano.tiku.engine.inter;

import java.util.Map;

/**
 * Submits a record's answers and exam time; returns the score.
 */
public interface SubmitRecordEngine {
	public Double getSubmitRecordBean(int questionRecordId, int examDuring,Map<String, String> answerMap);
}
