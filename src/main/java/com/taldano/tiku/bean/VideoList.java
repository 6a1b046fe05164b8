package com.taldano.tiku.bean;

import java.util.List;

/**
 * The video chapters of a subject.
 */
public class VideoList {
	/**
	 * The element type is the lowercase chapters class, not TkChapter.
	 */
	private List<chapters> chapters;
	public List<chapters> getChapters() {
		return chapters;
	}
	public void setChapters(List<chapters> chapters) {
		this.chapters = chapters;
	}
}
