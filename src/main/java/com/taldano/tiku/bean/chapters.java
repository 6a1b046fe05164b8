/*
 * Holds one video chapter. Unlike TkChapter, chapterId is kept as a String, so ids here are text.
 */
package com.taldano.tiku.bean;

/**
 * One video chapter of a subject.
 */
public class chapters {
	private String chapterId;
	private String chapterName;
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
