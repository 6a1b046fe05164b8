/*
 * Works with the teacher evaluation endpoints. It fetches the list of teacher names, submits one
 * rating with its score, type and text, and returns the result flag of a completion check. Subject
 * and user come from the global CommonParams rather than from arguments, so they must be set
 * before the last two calls. This class does not extend IsFailEngineImpl and reads the "result"
 * flag itself.
 */
package com.taldano.tiku.engine;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.EvaluateEnginer;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateEnginerImpl implements EvaluateEnginer {
	@Override
	public List<String> getTeacherList() {
		// Returns null when the reply is null or has no teacherList. The result flag is not
		// consulted, so any reply that carries that key is parsed.
		List<String> list = null;
		String url = "http://sp.exam-app.example".concat("/teacherList.json");
		Map<String, String> map = new HashMap<String, String>();
		HttpClientUtil client = new HttpClientUtil();
		// The map stays empty, so the list request carries no parameters.
		String jsonClient = client.sendPost(url, map);
		if (jsonClient != null) {
			try {
				JSONObject object = new JSONObject(jsonClient);
				String arrayTeacher = object.getString("teacherList");
				list = JSON.parseArray(arrayTeacher, String.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public Bundle submitTeacherDiscuss(Context context, String teacherName,
			Double discussScore, Integer discussType, String discussContent) {
		String url = "http://sp.exam-app.example".concat("/teacherDiscuss.json");
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(CommonParams.subjectId));
		map.put("teacherName", teacherName);
		// String.valueOf on a null Double or Integer gives the text "null", and the server
		// receives that text.
		map.put("discussScore", String.valueOf(discussScore));
		map.put("discussType", String.valueOf(discussType));
		map.put("discussContent", discussContent);
		map.put("userId", CommonParams.UUID);
		Bundle bundle = new Bundle();
		HttpClientUtil client = new HttpClientUtil();
		String jsonClient = client.sendPost(url, map);
		// A null reply and a parse error both produce result false with the localized connection
		// failure text, so the caller can show msg in either case.
		if (jsonClient == null) {
			bundle.putBoolean("result", false);
			bundle.putString("msg", context.getString(R.string.net_connect_fail));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonClient);
				bundle.putBoolean("result", jsonObject.getBoolean("result"));
				// This check searches the raw reply text, so "msg" appearing anywhere, even inside
				// a value, makes getString run. If the key itself is absent, getString throws and
				// the catch sets result to false.
				if (jsonClient.contains("msg")) {
					bundle.putString("msg", jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bundle.putBoolean("result", false);
				bundle.putString("msg", context.getString(R.string.net_connect_fail));
			}
		}
		return bundle;
	}

	@Override
	public Boolean checkDiscussComplate() {
		String url = "http://sp.exam-app.example".concat("/checkDiscussComplate.json");
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(CommonParams.subjectId));
		map.put("userId", CommonParams.UUID);
		HttpClientUtil client = new HttpClientUtil();
		String jsonClient = client.sendPost(url, map);
		// A null reply, bad JSON and a false flag from the server all return false.
		if (jsonClient == null) {
			return false;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonClient);
				return jsonObject.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
