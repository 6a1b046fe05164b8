package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.TkChapter;

import java.util.List;

/**
 * Loads the TkChapter list of a subject for a user.
 */
public interface TkChapterEngine {
	public List<TkChapter> jsonTkChapter(String userId, int subjectId);
}
