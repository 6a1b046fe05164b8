package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Setpasswordbean;

/**
 * Takes phone and the password entered twice; returns a Setpasswordbean.
 */
public interface SetpasswordEngine {
	public Setpasswordbean getpass(String phone,String password, String passtwo);
}
