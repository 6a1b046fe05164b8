package com.taldano.tiku.bean;

/**
 * One reference table of a subject: its title and the path of its image.
 */
public class QueryTable {
	private String name;
	/**
	 * A relative path; CxybAdapter prepends the server base and skips it when null.
	 */
	private String img;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
