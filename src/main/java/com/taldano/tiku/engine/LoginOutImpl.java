/*
 * Tells the server that the user in CommonParams.UUID is logging out. It returns true only when
 * the reply's isTrue flag is true.
 */
package com.taldano.tiku.engine;

import android.content.Context;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutImpl {
	/**
	 * 发送服务器，退出系统
	 * 
	 * @param context
	 * @return
	 */
	public Boolean exitSystem(Context context) {
		String uri = "http://passport.exam-app.example".concat("/mobile_loginOut.htm");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonParams.UUID);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		// A null, empty or unparsable reply and a false flag all return false, so the caller
		// cannot tell an absent reply from a refused logout.
		if (clientresult == null || clientresult.equals("")) {
			return false;
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (jsonObject.getBoolean("isTrue")) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
