package com.taldano.tiku;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader and keeps the port of the running DRM server.
 */
public class DemoApplication extends Application {
	/**
	 * Stays 0 until setDrmServerPort is called.
	 */
	private int drmServerPort;

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader throws if displayImage runs before init, so this must precede any image
		// display.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getDrmServerPort() {
		return drmServerPort;
	}

	public void setDrmServerPort(int drmServerPort) {
		this.drmServerPort = drmServerPort;
	}
}
