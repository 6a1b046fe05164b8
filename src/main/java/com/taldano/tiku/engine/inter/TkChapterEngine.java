package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.TkChapter;

import java.util.List;

/**
 * Implementations turn a response string into a list of TkChapter for the given course id.
 */
public interface TkChapterEngine {
	public List<TkChapter> jsonTkChapter(String result, int courseId);
}
