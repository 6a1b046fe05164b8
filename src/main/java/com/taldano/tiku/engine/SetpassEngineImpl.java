/*
 * Sends a phone number, two password fields and the android system sign to the server, and maps
 * the JSON reply's isTrue and msg into a Setpasswordbean.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.bean.Setpasswordbean;
import com.taldano.tiku.engine.inter.SetpasswordEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetpassEngineImpl extends IsFailEngineImpl implements SetpasswordEngine{

	@Override
	public Setpasswordbean getpass(String phone, String password, String passtwo) {
		String url = "http://passport.examprep.example" + "/mobile_register.htm";
		Setpasswordbean se = new Setpasswordbean();
		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("sysSign", "android");
		map.put("password", password);
		// passtwo is sent exactly as given; nothing here compares it with password.
		map.put("passtwo", passtwo);
		HttpClientUtil clientUtil = new HttpClientUtil();

		String clientresult = clientUtil.sendPost(url, map);
		// Null from sendPost is passed on as null; a reply that parses but lacks isTrue or msg
		// instead returns the bean with neither setter called.
		if (clientresult == null) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(clientresult);
			Boolean result = jsonObject.getBoolean("isTrue");
			String msg = jsonObject.getString("msg");
			se.setTrue(result);
			se.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
		
		return se;
	}

}
