/*
 * A mutable record pairing a numeric id and a name with an error count, read and written through
 * plain getters and setters.
 */
package com.taldano.tiku.bean;

public class Ctb {
	private int ctbId;
	private String ctbName;

	private int errorCount;
	public int getCtbId() {
		return ctbId;
	}
	public void setCtbId(int ctbId) {
		this.ctbId = ctbId;
	}
	public int getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}
	public String getCtbName() {
		return ctbName;
	}
	public void setCtbName(String ctbName) {
		this.ctbName = ctbName;
	}
	
	
}
