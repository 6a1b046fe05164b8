package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.ReSetpasswordbean;

/**
 * Takes phone, phone code and the new password; returns the result bean.
 */
public interface ReSetpasswordEngine {
	public ReSetpasswordbean getrepass(String phone,String phonecode, String password2);
}
