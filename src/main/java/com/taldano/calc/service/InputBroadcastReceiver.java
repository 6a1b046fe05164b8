/*
 * A broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package com.taldano.calc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InputBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
