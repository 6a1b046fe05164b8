// Stand-in for the CC video SDK's DWMediaPlayer, written from its callers in this project
// (MediaPlayActivity); not the SDK's code.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A MediaPlayer whose data source is found from a video id (streamed from the video server) or a
 * downloaded file. There is no DRM: the DRM server port is only kept.
 */
public class DWMediaPlayer extends MediaPlayer {
	/** Where the video server serves a video's bytes: VIDEO_BASE_URL + videoId. */
	public static final String VIDEO_BASE_URL = "http://sp.exam-app.example/video/";

	private static final String[] DEFINITION_NAMES = { "清晰", "高清" };
	private static final int[] DEFINITION_CODES = { 1, 2 };

	private String videoId;
	private int drmServerPort;

	public void setDRMServerPort(int port) {
		drmServerPort = port;
	}

	/** Streams the video in the first definition. The user id and API key are not checked. */
	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context)
			throws IOException {
		this.videoId = videoId;
		setDataSource(videoUrl(videoId, DEFINITION_CODES[0]));
	}

	/** Plays a downloaded file. */
	public void setDRMVideoPath(String path, Context context) throws IOException {
		videoId = null;
		setDataSource(path);
	}

	/** Definition name to code, in menu order; empty for a local file. */
	public Map<String, Integer> getDefinitions() {
		Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
		if (videoId != null) {
			for (int i = 0; i < DEFINITION_NAMES.length; i++) {
				definitions.put(DEFINITION_NAMES[i], DEFINITION_CODES[i]);
			}
		}
		return definitions;
	}

	/**
	 * Sets the stream of the current video in another definition, on a player that was reset, and
	 * prepares it (synchronously), so that start() may follow directly.
	 */
	public void setDefinition(Context context, int definition) throws IOException {
		setDataSource(videoUrl(videoId, definition));
		prepare();
	}

	private static String videoUrl(String videoId, int definition) {
		return VIDEO_BASE_URL + videoId + "?definition=" + definition;
	}
}
