// Stand-in for the Baidu push SDK's PushManager, written from its callers in this project
// (SingleCourseActivity); not the SDK's code. The push service is outside this app, so it only logs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushManager", "startWork " + loginType + " " + apiKey);
	}
}
