/*
 * Reads one page of Lxjl records for a subject and the current user, and deletes a single record
 * by id. Both methods post to the server and accept the reply only when checkResponse finds a true
 * result. The user always comes from CommonParams.UUID, so it must be set before either call.
 */
package com.taldano.tiku.engine;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.Lxjl;
import com.taldano.tiku.engine.inter.LxjlEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习记录json解析
 */
public class LxjlEngineImpl extends IsFailEngineImpl implements LxjlEngine {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldano.tiku.engine.inter.LxjlEngine#jsonLxjl(int, int, int)
	 */
	@Override
	public List<Lxjl> jsonLxjl(int subjectId, int pageIndex, int count) {
		// 获取练习记录json对象
		String uri = "http://sp.exam-app.example".concat("/getLxjl.json");
		// Stays null on any failure, so callers get neither a page nor a message explaining why.
		List<Lxjl> json = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(subjectId));
		map.put("userId", CommonParams.UUID);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("count", String.valueOf(count));
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		// String.valueOf turns a null reply into the text "null" so that the log call has a
		// message to print.
		Log.d("heheheh",String.valueOf(clientresult));
		if (clientresult != null ) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject))// 是否请求成功
				{
					String result = jsonObject.getString("lxjl");
					Log.d("联系记录",result);
					json = JSON.parseArray(result, Lxjl.class);
					Log.d("练习记录",json.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public Boolean deleteLxjl(String lxjlId) {
		// 删除练习记录
		String uri = "http://sp.exam-app.example".concat("/deleteLxjl.json");
		// Starts as false, so only a parsed reply with a true result returns true, and null,
		// malformed or rejected replies all give false.
		Boolean json = false;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonParams.UUID);
		map.put("lxjlId", lxjlId);
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		if (clientresult != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject))// 是否请求成功
				{
					json = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
