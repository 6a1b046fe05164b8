package com.taldano.tiku.video;

import android.content.Context;

/**
 * Holds the context of the running player screen, so the download screen can close it.
 */
public class ConfigUtil {
	/**
	 * A static field keeps this context reachable for as long as it is set.
	 */
	public static Context VIDEOCONTEXT;
}
