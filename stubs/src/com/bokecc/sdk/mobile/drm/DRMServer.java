// Stand-in for the CC video SDK's DRMServer, written from its callers in this project
// (MediaPlayActivity); not the SDK's code.
package com.bokecc.sdk.mobile.drm;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Reserves a local port, as the SDK's DRM server would listen on. Nothing is served on it: the
 * stand-in DWMediaPlayer plays without DRM.
 */
public class DRMServer {
	private ServerSocket socket;

	/** Binds an ephemeral port on 127.0.0.1. */
	public void start() {
		try {
			socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			Log.e("DRMServer", "cannot bind a local port", e);
		}
	}

	/** Releases the port. */
	public void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("DRMServer", "cannot close the local port", e);
		}
	}

	/** The bound port, or 0 when start() was not called or failed. */
	public int getPort() {
		return socket == null ? 0 : socket.getLocalPort();
	}
}
