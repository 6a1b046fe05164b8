/*
 * Takes a single phone number string and returns a RegisterBean for it.
 */
package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.RegisterBean;

public interface RegisterEngine {

	public RegisterBean getRegister(String phone);
}
