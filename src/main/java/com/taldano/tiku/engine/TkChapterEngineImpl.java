/*
 * Loads the chapter list for a user and subject: the reply is parsed with org.json, checked with
 * checkResponse, and its "tkChapter" string is converted into TkChapter objects with fastjson.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.TkChapter;
import com.taldano.tiku.engine.inter.TkChapterEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 试卷首页左边栏目录接口实现类 */

public class TkChapterEngineImpl extends IsFailEngineImpl implements TkChapterEngine{

	@Override
	public List<TkChapter> jsonTkChapter(String userId,int subjectId) {
		String url="http://sp.examprep.example"+"/getTkChapter.json";
		
		/**
		 * 封装请求参数
		 */
		Map<String, String> map=new HashMap<String, String>();
		map.put("subjectId", String.valueOf(subjectId));
		map.put("userId", userId);
		
		HttpClientUtil clientUtil=new HttpClientUtil();
		// Returned as null when the reply is null, fails the check or throws JSONException; unlike
		// RelationQuestionImpl, an empty "tkChapter" string is still passed to parseArray.
		List<TkChapter> json=null;
		JSONObject jsonObject;
		String clientresult=clientUtil.sendPost(url, map);
		//如果返回结果为空
		if(clientresult==null){
		}else{
			
			try {
				jsonObject=new JSONObject(clientresult);
				//判断返回的标志
				if(checkResponse(jsonObject)){
					String result=jsonObject.getString("tkChapter");
					json=JSON.parseArray(result, TkChapter.class);//json解析
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
		
	}

}
