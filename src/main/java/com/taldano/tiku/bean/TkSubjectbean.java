/*
 * Describes a subject: id, name, query tables, purchase flag, expiry days, version, exam time and
 * days left. Its raw Comparable ordering sorts subjects by subjectId, and all fields are public as
 * well as reachable through accessors.
 */
package com.taldano.tiku.bean;

import java.util.List;

public class TkSubjectbean implements Comparable {
	 /**
	  * A Double object, so it can be null and getVersion() may return null.
	  */
	 public Double version;	
	 public String examTime;
	 public int leaveDay;
	 public int isStudy;
	public int getIsStudy() {
		return isStudy;
	}
	public void setIsStudy(int isStudy) {
		this.isStudy = isStudy;
	}
	public int getLeaveDay() {
		return leaveDay;
	}
	public void setLeaveDay(int leaveDay) {
		this.leaveDay = leaveDay;
	}
	public String getExamTime() {
		return examTime;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	public Double getVersion() {
		return version;
	}
	public void setVersion(Double version) {
		this.version = version;
	}
public 	int     subjectId;
	public 	String  subjectName;
	public List<QueryTable> queryTable;
	public boolean isBuy;
	public String questionTypeDesc;
	public int    expireDay;
	public String centerSubjectId;
	
	public String getSubjectName() {
		return subjectName;
	}
	public List<QueryTable> getQueryTable() {
		return queryTable;
	}
	public void setQueryTable(List<QueryTable> queryTable) {
		this.queryTable = queryTable;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public int  getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	/**
	 * isBuy has two setters, setIsBuy and setBuy, and both write the same field.
	 */
	public boolean isBuy() {
		return isBuy;
	}
	public void setIsBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}


	public String getQuestionTypeDesc() {
		return questionTypeDesc;
	}
	public void setQuestionTypeDesc(String questionTypeDesc) {
		this.questionTypeDesc = questionTypeDesc;
	}
	public int getExpireDay() {
		return expireDay;
	}
	public void setExpireDay(int expireDay) {
		this.expireDay = expireDay;
	}
	public String getCenterSubjectId() {
		return centerSubjectId;
	}
	public void setCenterSubjectId(String centerSubjectId) {
		this.centerSubjectId = centerSubjectId;
	}
	
	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
	/**
	 * Compares by subjectId only: 5 against 3 gives 1, 3 against 3 gives 0, and 3 against 5 gives
	 * -1. A null argument also gives -1, and a non-TkSubjectbean argument throws
	 * ClassCastException from the cast.
	 */
	@Override
	public int compareTo(Object another) {
		
		if (another != null) {
			if (this.getSubjectId() >  ((TkSubjectbean) another).getSubjectId() ) {

				return 1;
			} 
			else if(this.getSubjectId() ==  ((TkSubjectbean) another).getSubjectId()){
				return 0;
			}
		}
		return -1;
	} 
	
}
