package com.taldano.tiku.bean;

/**
 * One mock exam paper: question count, total score and time in minutes.
 */
public class Mkzj {
	/**
	 * Fields stay 0 when never set, which reads the same as a real zero.
	 */
	private int questionCount;
	private int totalScore;
	private int examTime;
	public int getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public int getExamTime() {
		return examTime;
	}
	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}
}
