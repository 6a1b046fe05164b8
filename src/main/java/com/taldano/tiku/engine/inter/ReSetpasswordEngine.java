package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.ReSetpasswordbean;

/**
 * Takes phone and the new password entered twice; returns the result bean.
 */
public interface ReSetpasswordEngine {
	public ReSetpasswordbean getrepass(String phone,String password, String passtwo);
}
