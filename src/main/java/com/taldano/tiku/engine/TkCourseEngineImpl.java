/*
 * Fetches the course list for the current user through the shared HttpClientUtil instance and its
 * sendPost1 call, caches the raw reply in shared preferences under "LEFTMENU", and converts the
 * "tkCourse" array into TkCoursebean objects with fastjson.
 */
package com.taldano.tiku.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.TkCoursebean;
import com.taldano.tiku.engine.inter.TkCourseEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷list实现类
 */
public class TkCourseEngineImpl extends IsFailEngineImpl implements
		TkCourseEngine {
	@Override
	public List<TkCoursebean> getTkCoursebean(Context context) {
		String url = "http://sp.examprep.example" + "/getTkSubject.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonParams.UUID);

		HttpClientUtil clientUtil = HttpClientUtil.getInstance();
		// setClient runs on the shared instance before each post; keep this order if the request
		// is moved.
		clientUtil.setClient();
		List<TkCoursebean> json = null;
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost1(url, map);

		System.out.println(clientresult);

		if (clientresult == null) {
		} else {
			// The raw text is cached before it is parsed or checked, so a reply that later fails
			// checkResponse or throws JSONException still overwrites the cached value.
			SharePrefUtil.saveString(context, "LEFTMENU", clientresult);
			if (clientresult == null)
				return null;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					String result = jsonObject.getString("tkCourse");

					json = JSON.parseArray(result, TkCoursebean.class);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}

}
