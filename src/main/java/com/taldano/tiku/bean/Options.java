package com.taldano.tiku.bean;

import java.util.List;

/**
 * One answer option of a question: its text and its optional images.
 */
public class Options {
	private String title;
	/**
	 * img is null, not empty, when no images were set; check it before iterating.
	 */
	private List<String> img;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getImg() {
		return img;
	}
	public void setImg(List<String> img) {
		this.img = img;
	}
}
