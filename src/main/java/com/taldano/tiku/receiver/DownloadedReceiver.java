/*
 * Passes each received broadcast to its one listener, if one is set; with none set, the broadcast
 * is ignored. Setting a listener replaces the previous one, and setting null removes it.
 */
package com.taldano.tiku.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "taldano.service.downloadedcenter", which DownloadService sends when a video has
 * finished downloading.
 */
public class DownloadedReceiver extends BroadcastReceiver {

	private OnReceiveLoadedLinistener onReceiveLoadedLinistener;

	public interface OnReceiveLoadedLinistener {
		void receiveLoaded();
	}

	public void setOnReceiveLoadedLinistener(OnReceiveLoadedLinistener onReceiveLoadedLinistener) {
		this.onReceiveLoadedLinistener = onReceiveLoadedLinistener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (onReceiveLoadedLinistener != null) {
			onReceiveLoadedLinistener.receiveLoaded();
		}
	}
}
