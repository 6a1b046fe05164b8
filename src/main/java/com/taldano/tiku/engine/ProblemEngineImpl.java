/*
 * Fetches the problem list for the subject and user held in CommonParams. When checkResponse
 * accepts the reply, the "problem" array is mapped with fastjson.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.problem;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题
 */
public class ProblemEngineImpl extends IsFailEngineImpl{
	/**
	 * 获取我的问题json对象
	 *
	 * @return
	 */
	public List<problem> jsonPromble() {
		String uri = "http://sp.exam-app.example".concat("/getMyQuestions.json");
		// Null covers a null, malformed or rejected reply. It is not an empty list, so callers
		// must check for null before iterating.
		List<problem> json = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(CommonParams.subjectId));
		map.put("userId", CommonParams.UUID);
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		if (clientresult != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					String result = jsonObject.getString("problem");
					json = JSON.parseArray(result, problem.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
