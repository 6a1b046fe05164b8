/*
 * Wraps a list of chapters objects behind a getter and setter.
 */
package com.taldano.tiku.bean;

import java.util.List;

public class Videoofchpater {
	
	private List<chapters>chapter;

	public List<chapters> getChapter() {
		return chapter;
	}

	public void setChapter(List<chapters> chapter) {
		this.chapter = chapter;
	}
	

}
