/*
 * Posts two kinds of user reports to the server, a per-question problem report and free-text
 * feedback, and reduces each JSON reply to a Boolean. Both methods build a form map that includes
 * CommonParams.UUID, post it, and return true only when the reply parses and passes the inherited
 * checkResponse.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.engine.inter.SubmitproEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纠错提交成功接口实现类
 */
public class SubMitproEngineimpl extends IsFailEngineImpl implements
		SubmitproEngine {

	@Override
	public Boolean getSubmitprobean(int questionId, String problemTitle,
			String problemContent, String source, int problemId) {

		String url = "http://sp.examprep.example" + "/submitProblem.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("questionId", String.valueOf(questionId));
		map.put("problemTitle", problemTitle);
		map.put("probelmContent", problemContent);
		map.put("source", source);
		// userId and subjectId are read from static CommonParams at call time, so they must be set
		// before this method runs.
		map.put("userId", CommonParams.UUID);
		map.put("subjectId", String.valueOf(CommonParams.subjectId));
		// A problemId of -1 means none, so the key is left out of the request; any other value,
		// including 0, is sent.
		if (problemId != -1) {
			map.put("problemId", String.valueOf(problemId));
		}

		HttpClientUtil clientUtil = new HttpClientUtil();

		// Starts false so that a null reply, a failed check or a JSONException all fall through to
		// a false result.
		Boolean json = false;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					json = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return json;
	}

	@Override
	public Boolean submitFeedback(String feedbackContent) {
		String url = "http://sp.examprep.example" + "/submitFeedback.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("feedbackContent", feedbackContent);
		map.put("userId", CommonParams.UUID);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = new HttpClientUtil();

		Boolean json = false;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					json = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return json;
	}
}
