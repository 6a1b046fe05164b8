/*
 * A mutable record of one practice result: time used, a pass flag, id, name, score, a date stored
 * as a long and a sign string.
 */
package com.taldano.tiku.bean;

public class Lxjl {
	private int examUserTime;
	/**
	 * A Boolean object, so it stays null until set; unboxing getIsOK() into a boolean then throws
	 * NullPointerException.
	 */
	private Boolean isOK;
	private int lxjlId;
	private String lxjlName;
	private double myScore;
	private long examDate;
	private String sysSign;
	
	public int getExamUserTime() {
		return examUserTime;
	}
	public void setExamUserTime(int examUserTime) {
		this.examUserTime = examUserTime;
	}
	public Boolean getIsOK() {
		return isOK;
	}
	public void setIsOK(Boolean isOK) {
		this.isOK = isOK;
	}
	public int getLxjlId() {
		return lxjlId;
	}
	public void setLxjlId(int lxjlId) {
		this.lxjlId = lxjlId;
	}
	public String getLxjlName() {
		return lxjlName;
	}
	public void setLxjlName(String lxjlName) {
		this.lxjlName = lxjlName;
	}
	public double getMyScore() {
		return myScore;
	}
	public void setMyScore(double myScore) {
		this.myScore = myScore;
	}
	public long getExamDate() {
		return examDate;
	}
	public void setExamDate(long examDate) {
		this.examDate = examDate;
	}
	public String getSysSign() {
		return sysSign;
	}
	public void setSysSign(String sysSign) {
		this.sysSign = sysSign;
	}
	
}
