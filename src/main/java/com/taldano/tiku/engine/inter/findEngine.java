/*
 * Takes a phone number and returns the matching FindcodeBean result.
 */
package com.taldano.tiku.engine.inter;

import com.taldano.tiku.bean.FindcodeBean;

public interface findEngine {
	public FindcodeBean getfindcode(String phone);
}
