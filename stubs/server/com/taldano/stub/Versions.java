/*
 * The update checks: /checkUpdate.json and the calculator's config file.
 */
package com.taldano.stub;

import com.alibaba.fastjson.JSONObject;

public class Versions {

	/** The newest app version the server offers; a test may raise it. */
	public volatile String latest;

	Versions(StubServer server) {
		latest = server.seed.getString("latestVersion");
		final String updateUrl = server.seed.getString("updateUrl");
		server.handle("/checkUpdate.json", (form, ex) -> {
			JSONObject o = StubServer.result(true);
			boolean newer = compare(latest, form.get("version")) > 0;
			o.put("flag", newer ? 1 : 0);
			if (newer) {
				o.put("updateUrl", updateUrl);
			}
			return o;
		});
		server.handle("/taldano_service/taldano_calc_config_android_new.json", (form, ex) -> {
			JSONObject o = new JSONObject();
			o.put("version", latest);
			o.put("download", updateUrl);
			return o;
		});
	}

	/** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
