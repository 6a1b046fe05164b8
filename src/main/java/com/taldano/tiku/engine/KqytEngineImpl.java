/*
 * Posts a user id and subject id to fetch the Kqyt list. If checkResponse accepts the reply, its
 * "kqyt" array is mapped into Kqyt beans with fastjson.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.Kqyt;
import com.taldano.tiku.engine.inter.KqytEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考前预测json解析
 */
public class KqytEngineImpl extends IsFailEngineImpl implements KqytEngine {
	@Override
	public List<Kqyt> jsonKqyt(String userId, int subjectId) {
		// 获取考前预测json对象
		String uri = "http://sp.exam-app.example".concat("/getKqyt.json");
		// Null is returned for a null, malformed or rejected reply, or when the array is missing.
		// An empty reply string fails in the JSONObject constructor and also ends as null.
		List<Kqyt> json = null;
		Map<String, String> map = new HashMap<String, String>();
		    map.put("subjectId", String.valueOf(subjectId));
		    map.put("userId", userId);
			HttpClientUtil clientUtil = new HttpClientUtil();
			String clientresult = clientUtil.sendPost(uri, map);
			if (clientresult != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(clientresult);
					if (checkResponse(jsonObject))// 是否请求成功
					{
						String result = jsonObject.getString("kqyt");
						json = JSON.parseArray(result, Kqyt.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return json;
	}
}
