/*
 * Sends answer-related calls to the server: an answer to a question, a mark flag on an answer, and
 * a version check. The first two attach CommonParams.UUID and CommonParams.RECORDID, so those
 * static values must be set before calling, and they return true only when the reply parses and
 * passes checkResponse. The version check instead returns a Bundle built from the reply's fields.
 */
package com.taldano.tiku.engine;

import android.os.Bundle;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.ShowLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交答案成功接口
 */
public class SubmitAnswerEngineImpl extends IsFailEngineImpl implements
		SubmitAnswerEngine {

	@Override
	public Boolean SubmitAnswer(int answerId, int questionId, String answer) {

		String url = "http://sp.examprep.example" + "/submitAnswer.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("answerId", String.valueOf(answerId));
		map.put("questionId", String.valueOf(questionId));
		map.put("answer", answer);
		map.put("userId", CommonParams.UUID);
		map.put("sysSign", "android");
		map.put("recordId", String.valueOf(CommonParams.RECORDID));
		HttpClientUtil clientUtil = new HttpClientUtil();
		Boolean flag = false;
		JSONObject jsonobject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonobject = new JSONObject(clientresult);
				if (checkResponse(jsonobject)) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return flag;

	}

	@Override
	public Boolean SubmitMark(int answerId, int ismark) {

		String url = "http://sp.examprep.example" + "/submitMark.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("answerId", String.valueOf(answerId));
		// ismark is sent as its decimal string with no range check, so 1 becomes "1" and any int
		// passes through.
		map.put("isMark", String.valueOf(ismark));
		map.put("userId", CommonParams.UUID);
		map.put("sysSign", "android");
		map.put("recordId", String.valueOf(CommonParams.RECORDID));
		HttpClientUtil clientUtil = new HttpClientUtil();
		Boolean flag = false;
		JSONObject jsonobject;
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null) {
		} else {
			try {
				jsonobject = new JSONObject(clientresult);
				if (checkResponse(jsonobject)) {
					ShowLog.sSys("mark提交成功！！！");
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return flag;

	}

	@Override
	public Bundle SubmitVersion(String version) {
		String url = "http://sp.examprep.example"+"/checkUpdate.json";
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", version);
		map.put("sysSign", "android");
		
		HttpClientUtil clientUtil = new HttpClientUtil();
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		// Stays null for a null reply or a failed checkResponse; if "flag" is missing, getInt
		// throws after the Bundle is created, so an empty Bundle is returned.
		Bundle bundle =null;
		if(clientresult == null){
		}else{
			try {
				jsonObject = new JSONObject(clientresult);
				if(checkResponse(jsonObject)){
					bundle = new Bundle();
					bundle.putInt("flag", jsonObject.getInt("flag"));
					// The test searches the whole serialized reply rather than only its keys; when
					// it matches, updateUrl is copied, otherwise the Bundle carries only flag.
					if(jsonObject.toString().contains("updateUrl")){
						bundle.putString("updateUrl", jsonObject.getString("updateUrl"));
					}
					return bundle;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bundle;
	}

}
