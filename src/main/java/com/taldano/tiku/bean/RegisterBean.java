package com.taldano.tiku.bean;

/**
 * Result of a registration request: success flag and server message.
 */
public class RegisterBean {
	private boolean isTrue;
	private String msg;
	/**
	 * A null Boolean throws NullPointerException on unboxing.
	 */
	public void setTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
