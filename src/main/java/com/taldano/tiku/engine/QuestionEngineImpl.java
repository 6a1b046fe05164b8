/*
 * Loads the questions for an id and sign. On an accepted reply it first stores the exam record id
 * and exam time in CommonParams, then parses the question array.
 */
package com.taldano.tiku.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库解析类
 */
public class QuestionEngineImpl extends IsFailEngineImpl implements QuestionEngine {
	@Override
	public List<Question> jsonQuestion(Context context, String userId, String sign,int id) {
		// 获取题库json对象
		String uri = "http://sp.exam-app.example".concat("/getQuestion.json");
		List<Question> json = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(id));
		map.put("userId", userId);
		map.put("sign", sign);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		if (clientresult != null && !"".equals(clientresult)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject))// 是否请求成功
				{
					// These calls run before parsing, so the record id and time are stored even if
					// reading the question array then throws. Missing keys for them are caught
					// inside and skipped.
					setRecordId(jsonObject);
					setExamTime(jsonObject);
					// 把null值替换为0，便于解析
					json = JSON.parseArray(jsonObject.getString("question").replaceAll(":null", ":0"), Question.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
