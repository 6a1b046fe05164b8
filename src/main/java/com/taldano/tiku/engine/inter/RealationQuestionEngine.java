package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.RealationQuestion;

import java.util.List;

/**
 * Returns the RealationQuestion list tied to one questionId.
 */
public interface RealationQuestionEngine {
	public List<RealationQuestion> jsonRealationQuestion(int questionId);
}
