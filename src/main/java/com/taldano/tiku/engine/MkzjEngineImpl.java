/*
 * Posts a user id and subject id to fetch the Mkzj list. When checkResponse accepts the reply, its
 * "mkzj" array is mapped into beans with fastjson.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.Mkzj;
import com.taldano.tiku.engine.inter.MkzjEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模考终极
 */
public class MkzjEngineImpl extends IsFailEngineImpl implements MkzjEngine {
	@Override
	public List<Mkzj> jsonMkzj(String userId, int subjectId) {
		// 获取模考终极json对象
		String uri = "http://sp.exam-app.example".concat("/getMkzj.json");
		// Null covers a null, empty, malformed or rejected reply as well as a missing array, and
		// callers cannot tell these cases apart.
		List<Mkzj> json = null;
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
					String result = jsonObject.getString("mkzj");
					json = JSON.parseArray(result, Mkzj.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
