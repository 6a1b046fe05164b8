package com.taldano.tiku.bean;

import java.util.List;

/**
 * A question the user asked, with its answers and follow-up questions.
 */
public class problem extends continueProblem {
	/**
	 * Kept as a string; nothing here parses it.
	 */
	private String problemDate;
	/**
	 * The field shares its name with the continueProblem class; it holds the follow-up questions.
	 */
	private List<continueProblem> continueProblem;
	public String getProblemDate() {
		return problemDate;
	}
	public void setProblemDate(String problemDate) {
		this.problemDate = problemDate;
	}
	public List<continueProblem> getContinueProblem() {
		return continueProblem;
	}
	public void setContinueProblem(List<continueProblem> continueProblem) {
		this.continueProblem = continueProblem;
	}
}
