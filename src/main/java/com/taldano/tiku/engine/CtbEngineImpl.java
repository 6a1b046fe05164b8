/*
 * Fetches the Ctb list for a user and subject. When the reply's result flag is true, the "ctb"
 * array is parsed with fastjson. Otherwise the server's "msg" text is kept, and the caller reads
 * it through getMsg.
 */
package com.taldano.tiku.engine;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.bean.Ctb;
import com.taldano.tiku.engine.inter.CtbEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页ctb数据
 */
public class CtbEngineImpl extends IsFailEngineImpl implements CtbEngine {
    /**
     * Keeps its value across calls, because a later successful request does not clear it, so read
     * it right after a null return.
     */
    private String msg="";//请求出现错误时的提示数据
	@Override
	public List<Ctb> jsonCtb(String userId, int subjectId) {
		// 获取json对象
		String uri = "http://sp.exam-app.example".concat("/getCtb.json");
		List<Ctb> json = null;
		Map<String, String> map = new HashMap<String, String>();
		    map.put("subjectId", String.valueOf(subjectId));
		    map.put("userId", userId);
			HttpClientUtil clientUtil = new HttpClientUtil();
			String clientresult = clientUtil.sendPost(uri, map);
			if (clientresult != null && !clientresult.equals("")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(clientresult);
					if (checkResponse(jsonObject))// 是否请求成功
					{
						String result = jsonObject.getString("ctb");
						json = JSON.parseArray(result, Ctb.class);
					}else{
						// If the "msg" key is missing, getString throws here and the previous
						// message stays in place.
						setMsg(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return json;
	}
	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return msg;
	}
}
