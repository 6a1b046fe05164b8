package com.taldano.tiku.bean;

/**
 * Result of a login: success flag, server message and the user's uuid.
 */
public class LoginBean {
	/**
	 * The fields are public, so they can also be set without the setters.
	 */
	public boolean isTrue;
	public String uuid;
	public String msg;
	/**
	 * A null Boolean throws NullPointerException on unboxing.
	 */
	public void setTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
