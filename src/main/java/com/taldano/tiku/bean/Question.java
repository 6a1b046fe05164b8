/*
 * Holds one question's data with no logic. Each field is read and written only through its plain
 * getter and setter, so values come back exactly as set, and fields never set stay null, 0 or
 * false. The mark flag alone has two setters.
 */
package com.taldano.tiku.bean;

import java.util.List;

/**
 * One question of a paper: type, stem, options, images, the correct answer with its analysis,
 * the user's previous answer and the mark flag.
 */
public class Question {
	private int type;
	private String parentTitle;
	private String title;
	private List<Options> options;
	private List<String> img;
	private int questionId;
	private int answerId;
	/**
	 * answer and myanswer are both text, so the correct answer and the user's earlier answer are
	 * stored in the same form.
	 */
	private String answer;
	private String analysis;
	private String myanswer;
	private boolean isMark;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getParentTitle() {
		return parentTitle;
	}
	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<Options> getOptions() {
		return options;
	}
	public void setOptions(List<Options> options) {
		this.options = options;
	}
	public List<String> getImg() {
		return img;
	}
	public void setImg(List<String> img) {
		this.img = img;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public int getAnswerId() {
		return answerId;
	}
	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnalysis() {
		return analysis;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public String getMyanswer() {
		return myanswer;
	}
	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}
	/**
	 * This one getter reads the flag, whichever of the two setters wrote it.
	 */
	public boolean isMark() {
		return isMark;
	}
	/**
	 * Both setIsMark and setMark write the same isMark field.
	 */
	public void setIsMark(boolean isMark) {
		this.isMark = isMark;
	}
	public void setMark(boolean isMark) {
		this.isMark = isMark;
	}
}
