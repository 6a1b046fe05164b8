package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Passwordresetbean;

/**
 * Takes the account, a code and the new password entered twice.
 */
public interface PasswprdresetEngine {
	public Passwordresetbean getpasswordreset(String account,String code,String password, String password2);
}
