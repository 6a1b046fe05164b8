/*
 * Holds the input checks used for login and registration, the server base address that
 * JkHttpClient prepends to its paths, and a login call. That call posts the contents of two text
 * fields through HttpClientUtil.
 */
package com.taldano.tiku.utils;

import android.widget.TextView;

import com.taldano.tiku.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class Loginutils {

    /**
     * Package-private so that JkHttpClient, in the same package, can build its request URLs from
     * it.
     */
    static String baseUrl = "http://passport.exam-portal.example";

    public TextView usertext, passwordtext;

    public static boolean isNotEmpty(String str) {
        return !(str == null || str.equals(""));
    }

    public static boolean isTelphone(String telphone) {
        if (isNotEmpty(telphone)) {
            // matches needs the whole string to fit: exactly 11 digits starting with 1.
            // "13800000000" passes; a leading 2 or only 10 digits fails.
            return telphone.matches("1[0-9]{10}");
        }
        return false;
    }

    public static boolean isEmail(String email) {
        if (isNotEmpty(email)) {
            String regex = "[\\w\\.\\-]{1,50}@[\\w]{1,50}(\\.[\\w]{1,4}){1,2}";
            return email.matches(regex);
        }
        return false;
    }

    public static boolean isPassword(String password) {
        // Accepts lengths from 6 to 20 characters inclusive; null or empty fails.
        return isNotEmpty(password) && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * usertext and passwordtext must be assigned before calling. The result is whatever sendPost
     * returns for /login.json.
     */
    public String getlogin() {
        Map<String, String> loginmap = new HashMap<String, String>();
        String userName = usertext.getText().toString();
        String passWord = passwordtext.getText().toString();
        loginmap.put("userName", userName);
        loginmap.put("passWord", passWord);
        HttpClientUtil httpClient = new HttpClientUtil();
        return httpClient.sendPost("/login.json", loginmap);
    }


    class Loginthread extends Thread {
        @Override
        public void run() {
            super.run();

        }
    }
}
