/*
 * Reports a usable connection only when an active network exists, it is connected and background
 * data is allowed; with no active network the answer is false.
 */
package com.taldano.tiku.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetUtil {

	public static boolean checkNetWork(Context context) {
		// 获得网络状态管理器
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获得网络连接信息
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so this check must come
		// before isConnected.
		if (info != null) {
			// 判断当前网络是否已经连接
			if (mConnectivity.getBackgroundDataSetting() && info.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
