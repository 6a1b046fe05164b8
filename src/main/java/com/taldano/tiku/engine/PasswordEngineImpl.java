/*
 * Sends a password change for a phone number, with the old password and the new one entered twice.
 * It then copies the reply's isTrue flag and message into a Passwordresetbean.
 */
package com.taldano.tiku.engine;

import android.util.Log;

import com.taldano.tiku.bean.Passwordresetbean;
import com.taldano.tiku.engine.inter.PasswprdresetEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordEngineImpl extends IsFailEngineImpl implements PasswprdresetEngine {

	/**
	 * The third argument is sent as newPasswordTwo and the fourth as newPassword, so callers must
	 * pass them in that order.
	 */
	@Override
	public Passwordresetbean getpasswordreset(String phone, String oldPassword,
			String newPasswordTwo ,String newPassword) {
	
		String uri = "http://passport.exam-app.example".concat("/mobile_upPwd.htm");
		Passwordresetbean se = new Passwordresetbean();
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", oldPassword);
		map.put("phone", phone);
		map.put("newPassword", newPassword);	
		map.put("newPasswordTwo", newPasswordTwo);
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);	
		// A null return means there was no reply. A reply missing isTrue or msg returns the bean
		// left at its defaults, because both setters run only after both reads succeed.
		if (clientresult == null) {
			return null;
		}
		Log.d("账号",String.valueOf(phone));
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(clientresult);	
			Log.d("设置密码",jsonObject.toString());
			Boolean result=jsonObject.getBoolean("isTrue");
			String msg=jsonObject.getString("msg");
			se.setTrue(result);
			se.setMsg(msg);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return se;
	}
}
