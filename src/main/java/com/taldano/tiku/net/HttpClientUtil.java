/*
 * Sends form-encoded HTTP POST requests and reads their bodies as UTF-8 strings, through one
 * shared singleton that holds the clients and the last request it built. Each send first builds
 * the request into the post field with initPostParams, then ConnectNetWork executes it. The body
 * comes back on status 200 and null comes back otherwise; a retry happens once, and only when
 * execution throws. Every POST gets the shared 30-second connection and read timeouts. The class
 * also fetches an SMS code result with a GET and reports whether the device has a connected
 * network.
 */
package com.taldano.tiku.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {
	/**
	 * Milliseconds: 30 * 1000 = 30000, used for both the connection timeout and the socket timeout
	 * below.
	 */
	private static int timeOut = 30 * 1000;
	private static HttpClientUtil instance = new HttpClientUtil();
	private static Header[] headers = new BasicHeader[10];
	static {
		headers[0] = new BasicHeader("sysSign", "android");
	}

	public static HttpClientUtil getInstance() {
		return instance;
	}

	/**
	 * Creates client1 only on the first call; sendPost1 executes through client1, so this must run
	 * before it.
	 */
	public void setClient() {
		if (client1 == null) {
			client1 = new DefaultHttpClient();
		}
	}

	private Context activity;
	private HttpPost post;
	private HttpGet get;
	private HttpClient client;
	private HttpClient client1;
	private HttpClient httpClient;
	private HttpResponse response;
	/**
	 * Set on every HttpPost built in initPostParams, so all POSTs share the same timeouts.
	 */
	private static BasicHttpParams httpParams = new BasicHttpParams();
	static {
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
	}

	/**
	 * Builds the client that sendPost and getSmsCode execute through.
	 */
	public HttpClientUtil() {
		if (client == null) {
			client = new DefaultHttpClient();
		}
	}

	public HttpClient getHttpClient(HttpClient client) {
		if (client == null) {
			client = new DefaultHttpClient();
		}
		return this.client;
	}

	/**
	 * Returns the response body, or null on a non-200 status or when both attempts throw.
	 */
	public String sendPost(String uri, Map<String, String> params) {
		initPostParams(uri, params);
		return ConnectNetWork(response, client, post);
	}

	public String sendPost1(String uri, Map<String, String> params) {
		initPostParams(uri, params);
		return ConnectNetWork(response, client1, post);
	}

	/**
	 * Overwrites the shared post field, so it must run right before ConnectNetWork within the same
	 * call. With null or empty params no entity is set and no time field is added. Otherwise each
	 * entry plus a time field is form-encoded as UTF-8, so {phone=1} is sent as phone=1&time=<GMT
	 * date>.
	 */
	private void initPostParams(String uri, Map<String, String> params) {
		post = new HttpPost(uri);
		post.setParams(httpParams);
		if (params != null && params.size() > 0) {
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			Set<Entry<String, String>> set = params.entrySet();
			for (Map.Entry<String, String> item : set) {
				BasicNameValuePair pair = new BasicNameValuePair(
						item.getKey(), item.getValue());
				parameters.add(pair);
			}
			// The current time as a GMT date string, added to every non-empty form.
			BasicNameValuePair timeCache = new BasicNameValuePair("time",
					new Date().toGMTString());
			parameters.add(timeCache);
			// 实体
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, "UTF-8");
				post.setEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String ConnectNetWork(HttpResponse response, HttpClient client,
			HttpPost post) {
		// A non-200 status falls through to return null with no retry; only a thrown exception
		// leads to the second attempt.
		try {
			response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				return result;
			}
		} catch (Exception e) {
			// 失败后重试一次
			try {
				// Second and last attempt, with the same request; if it fails, the error is
				// printed and null is returned.
				response = client.execute(post);
				int status = response.getStatusLine().getStatusCode();
				if (status == 200) {
					String result = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					System.out.println(result + "===");
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns "true" when the JSON field isTrue is true, and otherwise the msg text. Returns null
	 * on a non-200 status or on any network or JSON error.
	 */
	public String getSmsCode(String phone) {
		try {
			HttpGet httpGet = new HttpGet("http://passport.example/sms/sendSms.htm?phone=" + phone);
			HttpResponse respons = client.execute(httpGet);
			if (respons.getStatusLine().getStatusCode() == 200) {
				InputStream is = respons.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int length;
				StringBuilder sb = new StringBuilder();
				// Reads the whole body in 1024-byte chunks and decodes each chunk with the
				// platform default charset.
				while ((length = is.read(bytes)) != -1) {
					sb.append(new String(bytes, 0, length));
				}
				JSONObject json = new JSONObject(sb.toString());
				boolean isTrue = json.getBoolean("isTrue");
				return isTrue?"true":json.getString("msg");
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
	 * True only when active network info exists, background data is allowed and that network is
	 * connected; false when there is no active network info.
	 */
	public boolean isOpenNetWork() {
		// 获得网络状态管理器
		ConnectivityManager mConnectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获得网络连接信息
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null) {
			// 判断当前网络是否已经连接
			if (mConnectivity.getBackgroundDataSetting() && info.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
