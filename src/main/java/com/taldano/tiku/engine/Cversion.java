/*
 * Runs two update checks that post the global user id together with either the stored app version
 * or the current subject and a chapter id. Each check turns the reply into a Bundle for the
 * caller. Both read CommonParams, including UUversion, which LoginImpl fills in from a successful
 * login reply.
 */
package com.taldano.tiku.engine;

import android.os.Bundle;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cversion {
	//检测版本更新
	public Bundle checkCversion() {
		String url = "http://passport.exam-app.example".concat("/mobile_checkVersion.htm");
		HttpClientUtil client = new HttpClientUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonParams.UUID);
		map.put("versions", CommonParams.UUversion);
		String json = client.sendPost(url, map);
		// If a JSON error occurs, the bundle may come back with only isTrue set or with no keys at
		// all. Bundle.getBoolean then gives false for the missing flag.
		Bundle bundle = new Bundle();
		if (json != null && !"".equals(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				bundle.putBoolean("isTrue", obj.getBoolean("isTrue"));
				String msg=obj.getString("msg");//根据isTrue的参数，显示不同提示信息
				bundle.putString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null or empty reply is reported as isTrue false with an empty message.
			bundle.putBoolean("isTrue", false);
			bundle.putString("msg", "");
		}
		return bundle;
	}
	
	//检测章节题目是否有更新
	public Bundle checkQuestionUpdate(String chapterId) {
		String url = "http://sp.exam-app.example".concat("/checkQuestionUpdate.json");
		HttpClientUtil client = new HttpClientUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", CommonParams.subjectId+"");
		map.put("userId", CommonParams.UUID);
		map.put("chapterId", chapterId);
		String json = client.sendPost(url, map);
		Bundle bundle = new Bundle();
		if (json != null && !"".equals(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				// The "result" flag decides which second key is present: isUpdate on success, msg
				// otherwise. Callers must therefore check result before reading either one.
				Boolean isTrue=obj.getBoolean("result");
				bundle.putBoolean("result", isTrue);
				if(isTrue){
					bundle.putBoolean("isUpdate", obj.getBoolean("isUpdate"));
				}else{
					String msg=obj.getString("msg");
					bundle.putString("msg", msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			bundle.putBoolean("result", false);
			bundle.putString("msg", "数据为空");
		}
		return bundle;
	}
}
