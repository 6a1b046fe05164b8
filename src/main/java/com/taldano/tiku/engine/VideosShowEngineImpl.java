/*
 * Loads the videos of one chapter for the current user; for a reply accepted by checkResponse it
 * caches the raw text, passes the JSON to the inherited setTeacherName, and converts the "videos"
 * array into videos objects with fastjson.
 */
package com.taldano.tiku.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.videos;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideosShowEngineImpl extends IsFailEngineImpl{
	public List<videos> getVideos(Context context,String chapterId) {
		String url = "http://sp.examprep.example"+"/getVideoOfChapters.json";
		List<videos> json=null;
		/**
		 * 封装请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("chapterId", chapterId);
		map.put("userId", CommonParams.UUID);
		map.put("sysSign", "android");
		
		HttpClientUtil clientUtil = new HttpClientUtil();
		JSONObject jsonObject;
		System.out.println(url);
		String clientresult = clientUtil.sendPost(url, map);
		if (clientresult == null || clientresult.equals("")) {
		} else {
			try {
				jsonObject = new JSONObject(clientresult);
				if (checkResponse(jsonObject)) {
					// The cache key joins the static subjectId and the chapterId, so subject 3 and
					// chapter "15" give "video_cache_data315"; only replies that passed the check
					// are written.
					SharePrefUtil.saveString(context,
							"video_cache_data"+CommonParams.subjectId+chapterId, clientresult);
					setTeacherName(jsonObject);
					String result = jsonObject.getString("videos");
					json = JSON
							.parseArray(result, videos.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}

}
