/*
 * Pairs a course name with its subject list. tkSubjects is public as well as reachable through its
 * getter and setter, so both paths reach the same list.
 */
package com.taldano.tiku.bean;

import java.util.List;

/**
 * One course with the subjects it holds.
 */
public class TkCoursebean {
	private String courseName;
	public List<TkSubjectbean> tkSubjects;
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public List<TkSubjectbean> getTkSubjects() {
		return tkSubjects;
	}
	public void setTkSubjects(List<TkSubjectbean> tkSubjects) {
		this.tkSubjects = tkSubjects;
	}
}
