/*
 * Debug log helpers. They write to logcat at debug level or to standard output, and because the
 * local isshow flag is always true, both always print.
 */
package com.taldano.tiku.utils;

import android.util.Log;

public class ShowLog {
	public static void slog(String tag,String msg){
		boolean isshow = true;
		if (isshow) {
			Log.d(tag, msg);
		}
	}
	
	public static void sSys(String msg){
		boolean isshow = true;
		if (isshow) {
			System.out.println(msg);
		}
	}
}
