/*
 * Talks to the app's server over HTTP for login, SMS code requests, code verification and
 * registration, and fetches a remote config JSON that carries a version. Every request goes
 * through one shared HttpClient. On status 200 the whole body is read into a byte buffer and
 * parsed as JSON. Every method except reg first checks connectivity, and offline state, a non-200
 * status or a caught failure ends in null; reg reports these as a fixed message instead.
 */
package com.taldano.calc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JkHttpClient {
	private HttpClient httpClient;
	private Context context;
	private PackageManager pm;

	/**
	 * The Context is kept for connectivity and package-manager lookups; the single
	 * DefaultHttpClient is reused by every call, so cookies the server sets stay with this
	 * instance.
	 */
	public JkHttpClient(Context context) {
		httpClient = new DefaultHttpClient();
		this.context = context;
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encode(String value) {
		try {
			// String.valueOf turns null into the text "null" before encoding; UTF-8 is always
			// supported, so the catch only satisfies the checked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Posts the credentials as a UTF-8 form and returns the raw response text only if the status
	 * is 200 and the body parses as a JSON object, otherwise null.
	 */
	public String login(String username, String password) {
		if (!isOpenNetWork()) {
			return null;
		}
		try {
			HttpPost httpPost = new HttpPost(Constant.url
					+ "/mobile_login.htm");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", String.valueOf(username)));
			params.add(new BasicNameValuePair("password", String.valueOf(password)));
			params.add(new BasicNameValuePair("sysSign", "android"));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// execute blocks until the response arrives, and Android rejects network calls on the
			// main thread, so callers must run these methods on a background thread.
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length = 0;
				// Bytes are gathered first and decoded once, so a character split between reads
				// stays whole.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// read returns -1 at end of stream; each chunk of up to 1024 bytes is appended in
				// order.
				while ((length = is.read(bytes)) != -1) {
					buffer.write(bytes, 0, length);
				}
				// 校验返回内容是否为JSON
				new JSONObject(buffer.toString());
				// The text is rebuilt from the buffer; the parse above serves only as the check,
				// and its result is discarded.
				return buffer.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public boolean isOpenNetWork() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// No active network, or background data switched off, counts as offline.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			return info.isConnected();
		}
		return false;
	}

	/**
	 * Downloads the remote config, reads its version field and the installed versionName, and logs
	 * both; the method returns null on every path, and a missing package entry is thrown to the
	 * caller rather than caught.
	 */
	public Bundle isUpdate() throws PackageManager.NameNotFoundException {
		if (!isOpenNetWork()) {
			return null;
		}

		try {
			HttpGet httpGet = new HttpGet(
					"http://www.edu-portal.example/taldano_service/taldano_calc_config_android_new.json");
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length = 0;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				while ((length = is.read(bytes)) != -1) {
					buffer.write(bytes, 0, length);
				}

				JSONObject jsonobj = new JSONObject(buffer.toString());
				String version = jsonobj.getString("version");
				// pm is assigned only here, after a successful fetch.
				pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				String localversion = pi.versionName;
				Log.i("asdf", version + "   " + localversion);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Asks the server to send an SMS code to phone; returns "true" when isTrue is set and the
	 * server's msg otherwise, and null when offline, on a non-200 status, or when either key is
	 * missing.
	 */
	public String getSmsCode(String phone){
		if (!isOpenNetWork()) {
			return null;
		}
		try {
			HttpGet httpGet = new HttpGet(Constant.url
					+ "/mobile/sendSms.do?phone="+encode(phone));
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length = 0;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				while ((length = is.read(bytes)) != -1) {
					buffer.write(bytes, 0, length);
				}
				JSONObject json = new JSONObject(buffer.toString());
				Log.d("msg", json.toString());
				boolean success = json.getBoolean("isTrue");
				String msg = json.getString("msg");
				Log.d("msg", msg);
				
				if(success){
					return "true";
				}else{
					return json.getString("msg");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Verifies the SMS code, URL-encoding smsCode, phone, unionId and the shared BaiduAddr.addr
	 * into the query; like login, it returns the raw JSON text or null.
	 */
	public String valCode(String smsCode, String phone, String unionId) {
		if (!isOpenNetWork()) {
			return null;
		}
		try {
			HttpGet httpGet = new HttpGet(Constant.url
					+ "/jky_register.htm?code="+encode(smsCode)+"&phone="+encode(phone)+"&unionId="+encode(unionId)+"&addr="+encode(BaiduAddr.addr));
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length = 0;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				while ((length = is.read(bytes)) != -1) {
					buffer.write(bytes, 0, length);
				}
				// 校验返回内容是否为JSON
				new JSONObject(buffer.toString());
				return buffer.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 注册
	 * @param mobile 电话号
	 * @param pwd 密码
	 * @param rePwd 确认密码
	 * @param email
	 * @return String
	 */
	public String reg(String mobile, String pwd, String rePwd, String email) {
		
		// No connectivity check here; the caught failures and a non-200 status all fall through to
		// the fixed message below, so the returned value is "true", the server's msg, or that
		// message.
		try {
			HttpPost httpPost = new HttpPost(Constant.url
					+ "/mobile_register");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", mobile));
			params.add(new BasicNameValuePair("password", pwd));
			params.add(new BasicNameValuePair("dpwd", rePwd));
			params.add(new BasicNameValuePair("email", email));
			HttpEntity entity = new UrlEncodedFormEntity(params);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length = 0;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				while ((length = is.read(bytes)) != -1) {
					buffer.write(bytes, 0, length);
				}
				JSONObject json = new JSONObject(buffer.toString());
				boolean success = json.getBoolean("isTrue");
				
				if(success){
					return "true";
				}else{
					return json.getString("msg");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "网络异常，请稍后重试";
	}
}
