/*
 * Holds a question id, its text and a list of answers. The subclass problem adds a date and a list
 * of this same type as follow-ups, so a question and its follow-ups form a chain of these objects.
 */
package com.taldano.tiku.bean;

import java.util.List;

/**
 * A follow-up question with its answers.
 */
public class continueProblem {
	private int problemId;
	private String problem;
	private List<String> answer;
	public int getProblemId() {
		return problemId;
	}
	public void setProblemId(int problemId) {
		this.problemId = problemId;
	}
	public String getProblem() {
		return problem;
	}
	public void setProblem(String problem) {
		this.problem = problem;
	}
	public List<String> getAnswer() {
		return answer;
	}
	public void setAnswer(List<String> answer) {
		this.answer = answer;
	}
}
