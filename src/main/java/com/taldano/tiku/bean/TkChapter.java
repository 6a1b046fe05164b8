/*
 * Plain holder of one chapter's values, with getter and setter pairs and no logic; fields never
 * set stay 0 or null.
 */
package com.taldano.tiku.bean;

/**
 * One chapter of a subject with the user's last record and correct rate.
 */
public class TkChapter {
	private int chapterId;
	private String chapterName;
	private int recordId;
	/**
	 * rate is a whole number with no scale applied here, so the code that shows it decides the
	 * format.
	 */
	private int rate;
	private int freeState;
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getFreeState() {
		return freeState;
	}
	public void setFreeState(int freeState) {
		this.freeState = freeState;
	}
}
