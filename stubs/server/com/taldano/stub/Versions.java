package com.taldano.stub;

import com.alibaba.fastjson.JSONObject;

/** The update checks: /checkUpdate.json and the calculator's config file. */
public class Versions {

	/** The newest app version the server offers; a test may raise it. */
	public volatile String latest;

	Versions(StubServer server) {
		latest = server.seed.getString("latestVersion");
		final String updateUrl = server.seed.getString("updateUrl");
		server.handle("/checkUpdate.json", (form, ex) -> {
			JSONObject o = StubServer.result(true);
			boolean same = latest.equals(form.get("version"));
			o.put("flag", same ? 0 : 1);
			if (!same) {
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
}
