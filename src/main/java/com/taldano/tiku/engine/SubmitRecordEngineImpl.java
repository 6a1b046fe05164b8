/*
 * Submits a finished exam record (record id, duration, user id and all answers) and returns the
 * score the server sends back as myScore.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.engine.inter.SubmitRecordEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.ShowLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRecordEngineImpl extends IsFailEngineImpl implements
		SubmitRecordEngine {

	@Override
	public Double getSubmitRecordBean(int questionRecordId, int examDuring,
			Map<String, String> answerMap) {
		String url = "http://sp.examprep.example" + "/submitRecord.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("questionRecordId", String.valueOf(questionRecordId));
		map.put("examDuring", String.valueOf(examDuring));
		map.put("userId", CommonParams.UUID);
		// The answers travel as Map.toString() text, for example {12=A, 13=B} in whatever order
		// the map iterates, not as JSON.
		map.put("answers", answerMap.toString());

		HttpClientUtil clientUtil = new HttpClientUtil();
		// 0.0 is returned for a null reply, a failed check or a parse error, so it cannot be told
		// apart from a real zero score.
		Double json = 0.0;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					json = jsonObject.getDouble("myScore");
					ShowLog.sSys("提交次数");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}
