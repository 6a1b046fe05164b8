package com.taldano.tiku.engine.inter;

import android.content.Context;

import com.taldano.tiku.bean.Question;

import java.util.List;

/**
 * Loads the questions of the set that sign and id name, for a user.
 */
public interface QuestionEngine {
	public List<Question> jsonQuestion(Context context, String userId,
			String sign, int id);
}
