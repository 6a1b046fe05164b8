// Stand-in for the Baidu statistics SDK's StatService, written from its callers in this project
// (utils/SdkStatis); not the SDK's code. Statistics are not sent anywhere; it only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static void onResume(Context context) {
		Log.d("StatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "onPause " + context.getClass().getSimpleName());
	}
}
