/*
 * Talks to the account server over HTTP for login, sending and checking SMS codes, registration
 * and an update check. Every method except reg first checks connectivity. Each sends one blocking
 * request through a shared client and reads the body only on status 200, parsing it as JSON.
 * Errors are printed and become false or null, while reg turns them into a fixed network-error
 * message.
 */
package com.taldano.tiku.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * One client instance, with its own connection and cookie state, serves every request made
     * through this object.
     */
    private HttpClient httpClient;
    private Context activity;
    /**
     * Filled only inside isUpdate, when the installed version is needed.
     */
    private PackageManager pm;

    public JkHttpClient(Context activity) {
        super();
        this.httpClient = new DefaultHttpClient();
        this.activity = activity;
    }

    /**
     * Returns true only when the network is up, the server answers 200 and the JSON field isTrue
     * is true. A non-200 status, a thrown exception or isTrue false all give false.
     */
    public boolean login(String user, String pwd) {
        boolean f = false;
        if (isOpenNetWork()) {
            HttpGet httpGet;
            try {
                // Both values are URL-encoded as UTF-8, so a password like "a&b" is sent as
                // "a%26b" and does not split the query.
                httpGet = new HttpGet(Loginutils.baseUrl + "/mobile_login?"
                        + "username=" + URLEncoder.encode(user, "UTF-8")
                        + "&password=" + URLEncoder.encode(pwd, "UTF-8"));
                HttpResponse respons = httpClient.execute(httpGet);
                if (respons.getStatusLine().getStatusCode() == 200) {
                    InputStream is = respons.getEntity().getContent();
                    // Reads the whole body into a string, up to 1024 bytes per read, until the
                    // stream reports end (-1).
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    // getBoolean throws JSONException if isTrue is absent, which ends in the false
                    // result below.
                    boolean isTrue = json.getBoolean("isTrue");
                    if (isTrue) {
                        return true;
                    } else {
                        return f;
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Reports false when there is no active network or background data is disabled; otherwise it
     * reports whether the active network is connected.
     */
    public boolean isOpenNetWork() {
        ConnectivityManager mConnectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !mConnectivity.getBackgroundDataSetting()) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Fetches a config JSON holding an integer version and a download address. Returns a Bundle
     * whose "download" key holds that address only when the remote version exceeds the local one
     * by more than 10. No network, a non-200 status or any caught error returns null. A missing
     * own package surfaces to the caller as NameNotFoundException.
     */
    public Bundle isUpdate() throws PackageManager.NameNotFoundException {
        HttpGet httpGet;
        if (isOpenNetWork()) {
            try {
                httpGet = new HttpGet(
                        "http://www.exam-portal.example/exam_service/exam_calc_config_android_new.json");
                HttpResponse respons = httpClient.execute(httpGet);
                if (respons.getStatusLine().getStatusCode() == 200) {
                    InputStream is = respons.getEntity().getContent();
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    int version = json.getInt("version");
                    pm = activity.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(activity.getPackageName(),
                            0);
                    String localversion = pi.versionName;
                    // The local versionName is parsed as a float. For example, local "1.5" gives a
                    // threshold of 11.5, so a remote version of 12 returns the bundle and 11
                    // returns null.
                    if (version > Float.valueOf(localversion) + 10) {
                        String download = json.getString("download");
                        Bundle bundle = new Bundle();
                        bundle.putString("download", download);
                        return bundle;
                    } else {
                        return null;
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Asks the server to send an SMS code to the phone. Returns "true" on success and the server's
     * msg text on refusal. Returns null with no network, on a non-200 status or on an error.
     */
    public String getSmsCode(String phone, String sysSign) {
        HttpGet httpGet;
        if (isOpenNetWork()) {
            try {
                httpGet = new HttpGet(Loginutils.baseUrl
                        + "/sms/sendSms.htm?phone=" + phone);
                HttpResponse respons = httpClient.execute(httpGet);
                if (respons.getStatusLine().getStatusCode() == 200) {
                    InputStream is = respons.getEntity().getContent();
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    boolean isTrue = json.getBoolean("isTrue");
                    if (isTrue) {
                        return "true";
                    } else {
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
        }
        return null;
    }

    /**
     * Checks an SMS code for a phone, with sysSign, and follows the same "true" / msg / null
     * contract as getSmsCode. The parsed response is also written to the debug log.
     */
    public String valCode(String code, String phone, String sysSign) {
        if (isOpenNetWork()) {
            HttpGet httpGet;
            try {
                httpGet = new HttpGet(
                        Loginutils.baseUrl
                                + "/moblie_checkcode.htm?code="
                                + code + "&phone=" + phone + "&sysSign=" + sysSign);
                HttpResponse respons = httpClient.execute(httpGet);
                if (respons.getStatusLine().getStatusCode() == 200) {
                    InputStream is = respons.getEntity().getContent();
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }

                    JSONObject json = new JSONObject(sb.toString());
                    Log.d("hahahha", json.toString());
                    boolean isTrue = json.getBoolean("isTrue");
                    if (isTrue) {
                        return "true";
                    } else {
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
        }
        return null;
    }

    /**
     * Registers through a form POST without checking connectivity first. Returns "true" or the
     * server's msg. A non-200 status or any caught error returns the fixed network-error string,
     * never null.
     */
    public String reg(String mobile, String pwd, String rePwd, String email) {
        HttpPost httpPost;
        try {
            httpPost = new HttpPost(Loginutils.baseUrl + "/mobile_register");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phone", mobile));
            params.add(new BasicNameValuePair("password", pwd));
            params.add(new BasicNameValuePair("dpwd", rePwd));
            params.add(new BasicNameValuePair("email", email));

            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse respons = httpClient.execute(httpPost);
            if (respons.getStatusLine().getStatusCode() == 200) {
                InputStream is = respons.getEntity().getContent();
                byte buf[] = new byte[1024];
                int length;
                StringBuilder sb = new StringBuilder();
                while ((length = is.read(buf)) != -1) {
                    sb.append(new String(buf, 0, length));
                }
                JSONObject json = new JSONObject(sb.toString());
                boolean isTrue = json.getBoolean("isTrue");
                if (isTrue) {
                    return "true";
                } else {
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

    /**
     * Unlike the methods above, this returns the raw response text, so callers read its fields
     * themselves. It returns null when there is no network, the status is not 200, or the body is
     * not valid JSON.
     */
    public String getreSmsCode(String phone, String sysSign) {
        if (isOpenNetWork()) {
            HttpGet httpGet;
            try {
                httpGet = new HttpGet(Loginutils.baseUrl
                        + "/getKeyByPhone.do?phone=" + phone + "&sysSign="
                        + sysSign);
                HttpResponse response = httpClient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == 200) {
                    InputStream is = response.getEntity().getContent();
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }

                    // parsed only to reject a response that is not JSON
                    new JSONObject(sb.toString());
                    return sb.toString();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Checks a code by phone and follows getreSmsCode's contract: the raw JSON text on a valid 200
     * response, otherwise null.
     */
    public String valreCode(String code, String phone, String sysSign) {
        HttpGet httpGet;
        if (isOpenNetWork()) {
            try {
                httpGet = new HttpGet(Loginutils.baseUrl
                        + "/moblie_checkCodeByphone.htm?code=" + code + "&phone="
                        + phone + "&sysSign=" + sysSign);
                HttpResponse respons = httpClient.execute(httpGet);
                if (respons.getStatusLine().getStatusCode() == 200) {
                    InputStream is = respons.getEntity().getContent();
                    byte buf[] = new byte[1024];
                    int length;
                    StringBuilder sb = new StringBuilder();
                    while ((length = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, length));
                    }
                    // parsed only to reject a response that is not JSON
                    new JSONObject(sb.toString());
                    return sb.toString();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
