/*
 * Posts a phone number with the android system sign to the server and turns the JSON reply into a
 * RegisterBean that carries the reply's isTrue flag and msg text.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.bean.RegisterBean;
import com.taldano.tiku.engine.inter.RegisterEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEngineImpl extends IsFailEngineImpl implements RegisterEngine{

	@Override
	public RegisterBean getRegister(String phone) {
		String url = "http://passport.examprep.example" + "/sms/sendSms.htm";
		RegisterBean re = new RegisterBean();
		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = new HttpClientUtil();

		String clientresult = clientUtil.sendPost(url, map);
		// A null reply from sendPost yields null rather than an empty bean, so callers must check
		// for null before reading the flag; a reply that parses but lacks isTrue or msg returns
		// the bean with neither setter called.
		if (clientresult == null) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(clientresult);
			Boolean result = jsonObject.getBoolean("isTrue");
			String msg = jsonObject.getString("msg");
			re.setTrue(result);
			re.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
		
		return re;
	}

}
