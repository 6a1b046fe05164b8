package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Setpasswordbean;

/**
 * Takes phone, phone code and password; returns a Setpasswordbean.
 */
public interface SetpasswordEngine {
	public Setpasswordbean getpass(String phone,String phonecode, String password2);
}
