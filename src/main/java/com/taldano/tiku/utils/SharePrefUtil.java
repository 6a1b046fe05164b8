package com.taldano.tiku.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.taldano.tiku.bean.loginCache;

/**
 * All preferences of the app live in the one file "config". The login cache keeps the name under
 * "USER_NAME", the password under "PASSWORD" and the uuid with the login state, as JSON, under
 * "USER_LOGIN".
 */
public class SharePrefUtil {
	private static final String SP_NAME = "config";

	/**
	 * Every call opens the same private "config" file.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes on the calling thread before returning.
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void removeKey(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	public static void setLoginCache(Context context, loginCache cache) {
		JSONObject login = new JSONObject();
		login.put("uuid", cache.uuid);
		login.put("loginState", cache.loginState);
		// One editor and one commit, so the name, the password and the JSON are written together.
		getSp(context).edit().putString("USER_NAME", cache.name)
				.putString("PASSWORD", cache.password)
				.putString("USER_LOGIN", login.toJSONString()).commit();
	}

	/**
	 * Never null: without a stored "USER_LOGIN" the cache has no uuid and the state false.
	 */
	public static loginCache getLoginCache(Context context) {
		String name = getString(context, "USER_NAME", null);
		String password = getString(context, "PASSWORD", null);
		String login = getString(context, "USER_LOGIN", null);
		if (login == null) {
			// Name and password still come back here, and either may be null if never saved.
			return new loginCache(name, password, null, false);
		}
		JSONObject json = JSONObject.parseObject(login);
		// getBooleanValue gives false when "loginState" is absent.
		return new loginCache(name, password, json.getString("uuid"),
				json.getBooleanValue("loginState"));
	}
}
