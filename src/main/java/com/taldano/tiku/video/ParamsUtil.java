package com.taldano.tiku.video;

import android.content.Context;

import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.FormatNum;

/**
 * Small helpers of the player: time text, number parsing and dp conversion.
 */
public class ParamsUtil {

	/**
	 * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public static String millsecondsToStr(int seconds) {
		// The argument is milliseconds despite its name. 3,725,000 ms is 1 h 2 min 5 s, so the
		// hour part is shown.
		seconds = seconds / 1000;
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		String result = FormatNum.format(minute) + ":" + FormatNum.format(second);
		if (hour > 0) {
			result = FormatNum.format(hour) + ":" + result;
		}
		return result;
	}

	/**
	 * The number in the string, or 0 when it is not one.
	 */
	public static int getInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// A null string also lands here, since parseInt throws NumberFormatException for null.
			return 0;
		}
	}

	public static int dpToPx(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}
}
