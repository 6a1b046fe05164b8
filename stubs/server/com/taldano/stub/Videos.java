package com.taldano.stub;

import com.alibaba.fastjson.JSONObject;

/** Video paths of the server replacement; issue 11 adds the chapter and log paths. */
public class Videos {

	private final StubServer server;

	Videos(StubServer server) {
		this.server = server;
		// GET /video/<cvid or videoId>: the video's bytes, honouring a "Range: bytes=N-" header for resumed downloads.
		server.handlePrefix("/video/", (form, ex) -> {
			String id = ex.getRequestURI().getPath().substring("/video/".length());
			JSONObject video = find(id);
			if (video == null) {
				return null;
			}
			byte[] all = bytes(video);
			int from = 0;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				from = Math.min(all.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
				ex.sendResponseHeaders(206, all.length - from == 0 ? -1 : all.length - from);
			}
			byte[] part = new byte[all.length - from];
			System.arraycopy(all, from, part, 0, part.length);
			return part;
		});
	}

	/** The seed's video with this cvid or videoId, or null. */
	public JSONObject find(String id) {
		for (Object c : server.seed.getJSONArray("videoChapters")) {
			for (Object v : ((JSONObject) c).getJSONArray("videos")) {
				JSONObject video = (JSONObject) v;
				if (id.equals(video.getString("cvid")) || id.equals(video.getString("videoId"))) {
					return video;
				}
			}
		}
		return null;
	}

	/** A video's bytes: 1 KiB a second of its length, a repeatable pattern made from its id. */
	public byte[] bytes(JSONObject video) {
		byte[] b = new byte[video.getIntValue("videoAllTime") * 1024];
		int seed = video.getString("videoId").hashCode();
		for (int i = 0; i < b.length; i++) {
			seed = seed * 1103515245 + 12345;
			b[i] = (byte) (seed >>> 16);
		}
		return b;
	}
}
