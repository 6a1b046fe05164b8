/*
 * Holds login details: name, password, uuid and a login state. They are set together by the public
 * constructor. Nothing else sets them, though the public fields can be changed directly.
 */
package com.taldano.tiku.bean;

public class loginCache {
	public String name;
	public String password;
	public String uuid;
	public Boolean loginState;
	/**
	 * Private, so outside code must supply all four values at once.
	 */
	private loginCache() {

	}

	public loginCache(String name, String password,String uuid,Boolean loginState) {
		this.name = name;
		this.password = password;
		this.uuid=uuid;
		this.loginState=loginState;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getUuid() {
		return uuid;
	}

	public Boolean getLoginState() {
		return loginState;
	}

}
