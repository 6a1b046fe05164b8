/*
 * Loads the Ztyl list for a user and subject by posting both ids, checking the JSON reply with
 * checkResponse, and converting its "ztyl" string into Ztyl objects with fastjson.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.Ztyl;
import com.taldano.tiku.engine.inter.ZtylEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZtylEngineImpl extends IsFailEngineImpl implements ZtylEngine {

	@Override
	public List<Ztyl> jsonZtyl(String userId, int subjectId) {
		String url = "http://sp.examprep.example" + "/getZtyl.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(subjectId));
		map.put("userId", userId);
		HttpClientUtil clientUtil = new HttpClientUtil();
		// Null is returned for a null reply, a failed check or a JSONException, so callers must
		// handle null as well as a parsed list.
		List<Ztyl> json = null;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					String result = jsonObject.getString("ztyl");
					json = JSON.parseArray(result, Ztyl.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}
