/*
 * Video paths of the server replacement: a subject's video chapters, a chapter's videos (for a user who bought the
 * subject), the learning logs and the videos' bytes.
 */
package com.taldano.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.os.Environment;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Videos {

	private final StubServer server;
	/** /videoLearnLog.json forms (every 30 s of playing) per user: the phone (or the uuid the server does not know). */
	public final Map<String, List<Map<String, String>>> learnLogs = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** /videoStudyLog.json forms (a video played to its end) per user. */
	public final Map<String, List<Map<String, String>>> studyLogs = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/**
	 * Stands for a slow network: when set, the next video answer sends half its bytes, then waits for this latch
	 * before the rest.
	 */
	public volatile CountDownLatch hold;

	Videos(StubServer server) {
		this.server = server;
		server.handle("/getVideoChapters.json", (form, ex) -> chapters(form.get("subjectId")));
		server.handle("/getVideoOfChapters.json", (form, ex) -> videosOf(form.get("chapterId"), form.get("userId")));
		server.handle("/videoLearnLog.json", (form, ex) -> StubServer.result(log(learnLogs, form)));
		server.handle("/videoStudyLog.json", (form, ex) -> StubServer.result(log(studyLogs, form)));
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
			CountDownLatch latch = hold;
			hold = null;
			if (latch != null && part.length > 1) {
				if (ex.getResponseCode() == -1) {
					ex.sendResponseHeaders(200, part.length);
				}
				OutputStream os = ex.getResponseBody();
				os.write(part, 0, part.length / 2);
				os.flush();
				try {
					latch.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				os.write(part, part.length / 2, part.length - part.length / 2);
				return new byte[0];
			}
			return part;
		});
	}

	/** The subject's video chapters: {chapterId, chapterName}. */
	private JSONObject chapters(String subjectId) {
		JSONArray list = new JSONArray();
		for (Object c : server.seed.getJSONArray("videoChapters")) {
			JSONObject chapter = (JSONObject) c;
			if (chapter.getString("subjectId").equals(subjectId)) {
				JSONObject o = new JSONObject();
				o.put("chapterId", chapter.getString("chapterId"));
				o.put("chapterName", chapter.getString("chapterName"));
				list.add(o);
			}
		}
		JSONObject o = StubServer.result(true);
		o.put("chapters", list);
		return o;
	}

	/** A chapter's videos and teacher; result false unless the user bought the chapter's subject. */
	private JSONObject videosOf(String chapterId, String uuid) {
		for (Object c : server.seed.getJSONArray("videoChapters")) {
			JSONObject chapter = (JSONObject) c;
			if (chapter.getString("chapterId").equals(chapterId)
					&& server.subjects.isBought(uuid, chapter.getIntValue("subjectId"))) {
				JSONArray videos = new JSONArray();
				for (Object v : chapter.getJSONArray("videos")) {
					JSONObject video = (JSONObject) ((JSONObject) v).clone();
					video.put("chapterId", chapterId);
					videos.add(video);
				}
				JSONObject o = StubServer.result(true);
				o.put("teacherName", chapter.getString("teacherName"));
				o.put("videos", videos);
				return o;
			}
		}
		return StubServer.result(false);
	}

	private boolean log(Map<String, List<Map<String, String>>> logs, Map<String, String> form) {
		String uuid = form.get("userId");
		if (uuid == null || uuid.isEmpty() || form.get("videoId") == null) {
			return false;
		}
		String user = server.accounts.phoneOf(uuid);
		logs.computeIfAbsent(user == null ? uuid : user, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(form);
		return true;
	}

	/**
	 * Tells Robolectric's media player the facts of every seed video, as a phone's decoder would find them: its length
	 * in each definition's stream (DWMediaPlayer's URL, definitions 1 and 2) and in its downloaded file. Robolectric
	 * forgets them after each test, so the start and each test call this.
	 */
	public void registerMedia() {
		for (Object c : server.seed.getJSONArray("videoChapters")) {
			for (Object v : ((JSONObject) c).getJSONArray("videos")) {
				JSONObject video = (JSONObject) v;
				String cvid = video.getString("cvid");
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(video.getIntValue("videoAllTime") * 1000, 0);
				for (int definition = 1; definition <= 2; definition++) {
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
							DWMediaPlayer.VIDEO_BASE_URL + cvid + "?definition=" + definition), info);
				}
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
						Environment.getExternalStorageDirectory() + "/TaldaNoCache/" + cvid + ".pcm"), info);
			}
		}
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
