/*
 * Posts a phone number with the android system sign to the server and returns a FindcodeBean
 * holding the reply's isTrue flag and msg text.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.bean.FindcodeBean;
import com.taldano.tiku.engine.inter.findEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class findcodeImpl  extends IsFailEngineImpl implements findEngine{

	@Override
	public FindcodeBean getfindcode(String phone) {
		String url = "http://passport.examprep.example" + "/getKeyByPhone.do";
		FindcodeBean fi = new FindcodeBean();
		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = new HttpClientUtil();

		String clientresult = clientUtil.sendPost(url, map);
		// A null reply gives null, while a reply missing either field gives the bean with neither
		// setter called, so callers need both checks.
		if (clientresult == null) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(clientresult);
			Boolean result = jsonObject.getBoolean("isTrue");
			String msg = jsonObject.getString("msg");
			fi.setTrue(result);
			fi.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
		
		return fi;
	}

}
