package com.taldano.tiku.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subtitles of a video read from an SRT file. initSubtitleResource downloads and parses the file
 * on a background thread and reports success on the main thread; a failed download only logs.
 */
public class Subtitle {

	private static final Pattern TIME_LINE = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private OnSubtitleInitedListener listener;
	private List<Entry> entries = new ArrayList<Entry>();

	public Subtitle(OnSubtitleInitedListener listener) {
		this.listener = listener;
	}

	public void initSubtitleResource(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
					connect.setConnectTimeout(10000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							connect.getInputStream(), "UTF-8"));
					final List<Entry> parsed = parse(reader);
					reader.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							entries = parsed;
							if (listener != null) {
								listener.onInited(Subtitle.this);
							}
						}
					});
				} catch (Exception e) {
					Log.e("subtitle", "load failed: " + url, e);
				}
			}
		}.start();
	}

	/**
	 * Each entry is a time line "hh:mm:ss,mmm --> hh:mm:ss,mmm" followed by text lines up to a
	 * blank line; the number line before it is skipped.
	 */
	private static List<Entry> parse(BufferedReader reader) throws Exception {
		List<Entry> result = new ArrayList<Entry>();
		Entry current = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.replace("\uFEFF", "").trim();
			Matcher m = TIME_LINE.matcher(line);
			if (m.find()) {
				current = new Entry();
				current.start = millis(m, 1);
				current.end = millis(m, 5);
				current.content = "";
				result.add(current);
			} else if (line.length() == 0) {
				current = null;
			} else if (current != null) {
				current.content = current.content.length() == 0 ? line : current.content + "\n" + line;
			}
		}
		return result;
	}

	private static int millis(Matcher m, int group) {
		return Integer.parseInt(m.group(group)) * 3600000 + Integer.parseInt(m.group(group + 1)) * 60000
				+ Integer.parseInt(m.group(group + 2)) * 1000 + Integer.parseInt(m.group(group + 3));
	}

	private static class Entry {
		int start;
		int end;
		String content;
	}

	public interface OnSubtitleInitedListener {
		void onInited(Subtitle subtitle);
	}
}
