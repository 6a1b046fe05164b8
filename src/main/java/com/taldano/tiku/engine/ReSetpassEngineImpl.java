/*
 * Posts a phone number with a new password entered twice and an android sign. It then reports the
 * server's isTrue flag and message in a ReSetpasswordbean.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.bean.ReSetpasswordbean;
import com.taldano.tiku.engine.inter.ReSetpasswordEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetpassEngineImpl extends IsFailEngineImpl implements ReSetpasswordEngine {

	@Override
	public ReSetpasswordbean getrepass(String phone, String password,
			String passtwo) {
		// 获取Bean对象
		String uri = "http://passport.exam-app.example".concat("/mobile_updatePwd.htm");
		ReSetpasswordbean se = new ReSetpasswordbean();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("sysSign", "android");
		map.put("password", password);
		map.put("passtwo", passtwo);
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		// A null return means there was no reply. A reply missing isTrue or msg still returns a
		// bean left at its defaults, because both setters run only after both reads succeed.
		if (clientresult == null) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(clientresult);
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
