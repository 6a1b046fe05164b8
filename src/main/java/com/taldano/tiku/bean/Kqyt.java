/*
 * A mutable record describing an exam entry: id and name, a free-state flag, a rate, a record id
 * and an exam time. Every field is a plain int or String reached through getters and setters.
 */
package com.taldano.tiku.bean;

public class Kqyt {

	private int examId;
	private String examName;
	private int freeState;
	private int rate;
	private int recordId;
	private int examTime;
	public int getExamTime() {
		return examTime;
	}
	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getFreeState() {
		return freeState;
	}
	public void setFreeState(int freeState) {
		this.freeState = freeState;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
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
