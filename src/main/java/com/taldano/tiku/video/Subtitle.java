package com.taldano.tiku.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Subtitles of a video, from an SRT file. initSubtitleResource fetches the file on a background
 * thread and reports success on the main thread; a failed fetch only logs. The player reads no
 * subtitle text.
 */
public class Subtitle {

	private OnSubtitleInitedListener listener;

	public Subtitle(OnSubtitleInitedListener listener) {
		this.listener = listener;
	}

	public void initSubtitleResource(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
					// Allows 10 s to connect. No read timeout is set.
					connect.setConnectTimeout(10000);
					// The body is opened and closed unread. Getting past this line means the
					// server answered without an error status.
					connect.getInputStream().close();
					// Posting to the main looper makes onInited run on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onInited(Subtitle.this);
							}
						}
					});
				} catch (Exception e) {
					// Any failure, including a malformed URL, is only logged, and the listener is
					// not called.
					Log.e("subtitle", "load failed: " + url, e);
				}
			}
		}.start();
	}

	public interface OnSubtitleInitedListener {
		void onInited(Subtitle subtitle);
	}
}
