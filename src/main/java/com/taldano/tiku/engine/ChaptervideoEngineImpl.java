/*
 * Asks the server for the video course chapters of a subject, posting the user id, subject id, app
 * version and center subject id. When checkResponse from IsFailEngineImpl accepts the reply, the
 * raw reply text is saved in shared preferences under "chapterVideo" and mapped into a VideoList
 * with fastjson.
 */
package com.taldano.tiku.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.VideoList;
import com.taldano.tiku.engine.inter.VideoofchapterEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//获取对应科目的视频课程的章节
public class ChaptervideoEngineImpl extends IsFailEngineImpl implements
		VideoofchapterEngine {
	@Override
	public VideoList getchapter(Context context, String userId,int subjectId, String centerSubjectId) {
		// 获取json对象
		String uri = "http://sp.exam-app.example".concat("/getVideoChapters.json");
		// Stays null for a null or empty reply, a JSON error, or a result flag that is not true,
		// so callers must handle a null return.
		VideoList json = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", String.valueOf(subjectId));
		map.put("userId", userId);
		map.put("version", String.valueOf(CommonParams.version));
		map.put("centerSubjectId", centerSubjectId);
		HttpClientUtil clientUtil = new HttpClientUtil();
		String clientresult = clientUtil.sendPost(uri, map);
		if (clientresult != null && !clientresult.equals("")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					// Saving happens only after checkResponse passes, so a rejected reply never
					// overwrites a copy already saved under this key.
					SharePrefUtil.saveString(context, "chapterVideo", clientresult);
					json=JSON.parseObject(jsonObject.toString(),
							VideoList.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
