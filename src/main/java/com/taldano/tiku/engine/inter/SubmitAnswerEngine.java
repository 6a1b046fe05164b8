package com.taldano.tiku.engine.inter;

import android.os.Bundle;

/**
 * Answer, version and mark submissions; isMark is passed as an int.
 */
public interface SubmitAnswerEngine {
	public Boolean SubmitAnswer(int answerId, int questionId, String answer);
	public Bundle SubmitVersion(String version);
	public Boolean SubmitMark(int answerId,int isMark);
}
