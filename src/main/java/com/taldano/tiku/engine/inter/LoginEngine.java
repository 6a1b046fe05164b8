/*
 * Takes a phone, a password and a client id, and returns a LoginBean.
 */
package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.LoginBean;

public interface LoginEngine {
	public LoginBean getLoginBean(String phone, String password,
			String clientId);
}
