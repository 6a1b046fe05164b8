/*
 * Static checks for non-empty strings, phone-number shape, email shape and password length; each
 * returns false for null or empty input.
 */
package com.taldano.calc.utils;

public class Validation {
	public static boolean isNotEmpty(String str) {
		return str != null && !str.equals("");
	}

	public static boolean isTelphone(String telphone) {
		if (isNotEmpty(telphone)) {
			// matches requires the whole string to fit: 11 digits, the first being 1.
			return telphone.matches("1[0-9]{10}");
		}
		return false;
	}

	public static boolean isEmail(String email) {
		if (isNotEmpty(email)) {
			return email
					.matches("[\\w\\.\\-]{1,50}@[\\w]{1,50}(\\.[\\w]{1,4}){1,2}");
		}
		return false;
	}

	public static boolean isPassword(String password) {
		if (isNotEmpty(password)) {
			return password.length() >= 6 && password.length() <= 20;
		}
		return false;
	}
}
