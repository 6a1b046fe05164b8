package com.taldano.tiku.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages through one reused Toast, so a new message replaces the old one.
 */
public class MToast {
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (toast == null) {
			// The application context keeps this static toast from holding an activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
