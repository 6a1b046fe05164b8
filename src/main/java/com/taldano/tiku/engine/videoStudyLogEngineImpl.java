/*
 * Sends the same video progress fields as the learn-log engine (video id, play time and chapter
 * id, plus user, subject and version from CommonParams) to a separate study-log endpoint and
 * returns whether the call succeeded.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class videoStudyLogEngineImpl extends IsFailEngineImpl {
	public Boolean sumitVideoInfo(String videoId, int playTime,String chapterId) {
		String url = "http://sp.examprep.example" + "/videoStudyLog.json";

		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("videoId", videoId);
		// playTime becomes text by string concatenation, so 90 is sent as "90".
		map.put("playTime", playTime + "");
		map.put("chapterId", chapterId);
		map.put("userId", CommonParams.UUID);
		map.put("subjectId", CommonParams.subjectId+"");
		map.put("version", CommonParams.version+"");
		HttpClientUtil clientUtil = new HttpClientUtil();
		JSONObject jsonObject;
		String clientresult = clientUtil.sendPost(url, map);
		// Null or empty replies give false without parsing; a reply that fails checkResponse or
		// throws JSONException reaches the final false as well.
		if (clientresult == null || clientresult.equals("")) {
			return false;
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject))
					return true;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

	}

}
