/*
 * Fetches the RealationQuestion records for one question id: the reply is parsed with org.json and
 * must pass checkResponse, then the "problem" string is handed to fastjson as an array.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.RealationQuestion;
import com.taldano.tiku.engine.inter.RealationQuestionEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationQuestionImpl extends IsFailEngineImpl implements
		RealationQuestionEngine {

	@Override
	public List<RealationQuestion> jsonRealationQuestion(int questionId) {
		String url = "http://sp.examprep.example" + "/getProblem.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("questionId", String.valueOf(questionId));
		

		HttpClientUtil clientUtil = new HttpClientUtil();
		// Stays null unless every step succeeds, so a null or empty reply, a rejected reply, an
		// empty "problem" string or a JSONException all return null to the caller.
		List<RealationQuestion> json = null;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null || clientresult.equals("")) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					String result = jsonObject.getString("problem");
					if (!result.equals("")) {
						json = JSON.parseArray(result,
								RealationQuestion.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
