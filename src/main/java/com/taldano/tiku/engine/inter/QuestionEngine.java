package com.taldano.tiku.engine.inter;

import android.content.Context;

import com.taldano.tiku.bean.Question;

import java.util.List;

/**
 * Loads up to num Question items for cpid from the named table.
 */
public interface QuestionEngine {
	public List<Question> jsonQuestion(Context context, String cpid,
			String tablename, int num);
}
