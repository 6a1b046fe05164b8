package com.taldano.tiku.bean;

/**
 * Result of a request for a verification code: success flag and server message.
 */
public class FindcodeBean {
	private boolean isTrue;
	private String msg;
	/**
	 * Takes a boxed Boolean; a null value throws NullPointerException on unboxing.
	 */
	public void setTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
