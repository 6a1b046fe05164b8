/*
 * Form input checks that reject null or empty strings first, then test the whole string.
 */
package com.taldano.tiku.utils;

public class Validation {

	public static boolean isNotEmpty(String input) {
		return input != null && !input.equals("");
	}

	public static boolean isTelphone(String telphone) {
		if (isNotEmpty(telphone)) {
			// matches needs the full string: a 1 plus ten digits, eleven in all.
			String telReg = "1[0-9]{10}";
			return telphone.matches(telReg);
		} else {
			return false;
		}
	}

	public static boolean isEmail(String email) {
		if (isNotEmpty(email)) {
			String emailReg = "[\\w\\.\\-]{1,50}@[\\w]{1,50}(\\.[\\w]{1,4}){1,2}";
			return email.matches(emailReg);
		} else {
			return false;
		}
	}
	
	public static boolean isPassword(String pwd){
		
		return isNotEmpty(pwd)&&pwd.length()>=6&&pwd.length()<=20;
	}
}
