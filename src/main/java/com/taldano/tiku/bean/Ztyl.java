package com.taldano.tiku.bean;

/**
 * One exam paper of the ztyl list.
 */
public class Ztyl {
	/**
	 * Stays 0 when unset.
	 */
	private int examId;
	private String examName;
	public int getExamId() {
		return examId;
	}
	public void setExamId(int examId) {
		this.examId = examId;
	}
	public String getExamName() {
		return examName;
	}
	public void setExamName(String examName) {
		this.examName = examName;
	}
}
