package com.taldano.tiku.bean;

/**
 * Result of changing a password: success flag and server message.
 */
public class Passwordresetbean {
	public boolean isTrue;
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
}
