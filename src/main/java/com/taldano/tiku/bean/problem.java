package com.taldano.tiku.bean;

import java.util.List;

/**
 * A question the user asked, with its answers and follow-up questions.
 */
public class problem {
	private int problemId;
	private String problem;
	private String problemDate;
	private List<String> answer;
	private List<continueProblem> continueProblem;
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
	public String getProblemDate() {
		return problemDate;
	}
	public void setProblemDate(String problemDate) {
		this.problemDate = problemDate;
	}
	public List<String> getAnswer() {
		return answer;
	}
	public void setAnswer(List<String> answer) {
		this.answer = answer;
	}
	public List<continueProblem> getContinueProblem() {
		return continueProblem;
	}
	public void setContinueProblem(List<continueProblem> continueProblem) {
		this.continueProblem = continueProblem;
	}
}
