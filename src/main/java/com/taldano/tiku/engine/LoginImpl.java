/*
 * Logs in by posting the credentials with an android system sign through the shared HttpClientUtil
 * instance. It then copies the isTrue flag, the message and the uuid into a LoginBean. On success
 * it also stores a returned version in CommonParams.UUversion, which Cversion later sends.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginImpl extends IsFailEngineImpl implements LoginEngine {
	/**
	 * Lives on the instance, and setUuid runs on every parsed reply, so a failed login on a reused
	 * LoginImpl still reports the uuid from an earlier success.
	 */
	private String uuid;

	@Override
	public LoginBean getLoginBean(String username, String password,
			String devidceId) {
		// 获取Bean对象
		String uri = "http://passport.exam-app.example".concat("/login_mobile.htm");
		LoginBean lo = new LoginBean();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("devidceId", devidceId);
		map.put("sysSign", "android");
		HttpClientUtil clientUtil = HttpClientUtil.getInstance();
		clientUtil.setClient();
		String clientresult = clientUtil.sendPost1(uri, map);
		// A null return means there was no reply at all. A JSON error instead returns the bean
		// with only the fields set before the failure, so callers must handle both outcomes.
		if (clientresult == null) {
			lo = null;
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(clientresult);
				Boolean result = jsonObject.getBoolean("isTrue");
				String msg = jsonObject.getString("msg");
				if (result) {
					uuid = jsonObject.getString("uuid");
					if (jsonObject.toString().contains("version"))
						CommonParams.UUversion = jsonObject
								.getString("version");
				}
				lo.setTrue(result);
				lo.setMsg(msg);
				lo.setUuid(uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lo;
	}
}
