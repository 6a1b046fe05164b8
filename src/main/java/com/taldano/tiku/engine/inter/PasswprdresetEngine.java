package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.Passwordresetbean;

/**
 * Takes the phone, the old password and the new password entered twice.
 */
public interface PasswprdresetEngine {
	public Passwordresetbean getpasswordreset(String phone,String oldPassword,String newPasswordTwo, String newPassword);
}
