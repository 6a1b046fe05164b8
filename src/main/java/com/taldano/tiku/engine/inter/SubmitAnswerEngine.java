package com.taldano.tiku.engine.inter;

import android.os.Bundle;

/**
 * Answer, version and mark submissions; markIsAdd is passed as an int.
 */
public interface SubmitAnswerEngine {
	public Boolean SubmitAnswer(int id, int answerResult, String questionTable);
	public Bundle SubmitVersion(String name);
	public Boolean SubmitMark(int markID,int markIsAdd);
}
