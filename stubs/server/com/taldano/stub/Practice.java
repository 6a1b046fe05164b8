/*
 * Practice paths of the server replacement: chapters and pre-exam papers, question sets, answers, marks, hand-in
 * and question images. Every question set a user opens is a Record kept in the user's public list, which
 * the wrong-question book and the practice records read.
 */
package com.taldano.stub;

import static com.taldano.stub.StubServer.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Practice {

	/** One attempt at a question set by one user. */
	public static class Record {
		public final int id;
		/** The owner: the phone of the logged-in user (or the uuid when the server does not know it). */
		public final String user;
		public final String name;
		/** The getQuestion sign the set was opened with: zjlx, kqyt, ztyl, mkzj_N, znts or ctb. */
		public final String sign;
		/** chapterId, examId, subjectId (znts, mkzj_N) or, for ctb, the record whose wrong answers it holds. */
		public final int sourceId;
		public final int subjectId;
		public final List<Integer> questionIds;
		/** questionId -> the user's answer "A|C" (answered questions only). */
		public final Map<Integer, String> answers = new ConcurrentHashMap<Integer, String>();
		/** questionIds the user marked. */
		public final Set<Integer> marks = ConcurrentHashMap.newKeySet();
		public volatile boolean done;
		public volatile double score;
		/** The full time of the set and the seconds left (the full time until it is handed in). */
		public final int examTime;
		public volatile int secondsLeft;
		/** Opened, then handed in (ms since the epoch). */
		public volatile long date = System.currentTimeMillis();

		Record(int id, String user, String name, String sign, int sourceId, int subjectId, List<Integer> questionIds,
				int examTime) {
			this.id = id;
			this.user = user;
			this.name = name;
			this.sign = sign;
			this.sourceId = sourceId;
			this.subjectId = subjectId;
			this.questionIds = Collections.unmodifiableList(new ArrayList<Integer>(questionIds));
			this.examTime = examTime;
			this.secondsLeft = examTime;
		}

		/** The answerId of a question in this record (unique over all records), 0 if it is not in the record. */
		public int answerId(int questionId) {
			int i = questionIds.indexOf(questionId);
			return i < 0 ? 0 : id * 1000 + i + 1;
		}

		/** The question an answerId of this record stands for, or 0. */
		public int questionOf(int answerId) {
			int i = answerId - id * 1000 - 1;
			return answerId / 1000 == id && i >= 0 && i < questionIds.size() ? questionIds.get(i) : 0;
		}
	}

	private final StubServer server;
	/** Every user's records, oldest first: user (phone) -> records. */
	public final Map<String, List<Record>> records = new ConcurrentHashMap<String, List<Record>>();
	private int nextId = 1;

	Practice(StubServer server) {
		this.server = server;
		server.handle("/getTkChapter.json", (form, ex) -> chapters(form));
		server.handle("/checkQuestionUpdate.json", (form, ex) -> checkUpdate(form));
		server.handle("/getKqyt.json", (form, ex) -> kqyt(form));
		server.handle("/getQuestion.json", (form, ex) -> questions(form));
		server.handle("/submitAnswer.json", (form, ex) -> submitAnswer(form));
		server.handle("/submitMark.json", (form, ex) -> submitMark(form));
		server.handle("/submitRecord.json", (form, ex) -> submitRecord(form));
		// Question and option images, inline (exam-server) and full screen (questionbank): the same bytes.
		server.handlePrefix("/img/", (form, ex) -> image(ex.getRequestURI().getPath()));
	}

	/** The user a request's userId stands for. */
	public String userOf(String uuid) {
		String phone = server.accounts.phoneOf(uuid);
		return phone != null ? phone : String.valueOf(uuid);
	}

	/** The records of the user of this uuid (a live list; lock it to iterate). */
	public List<Record> records(String uuid) {
		return records.computeIfAbsent(userOf(uuid), k -> Collections.synchronizedList(new ArrayList<Record>()));
	}

	/** The record with this id if it belongs to the user of this uuid, else null. */
	public Record record(String uuid, int id) {
		List<Record> list = records(uuid);
		synchronized (list) {
			for (Record r : list) {
				if (r.id == id) {
					return r;
				}
			}
		}
		return null;
	}

	/** The user's latest record of this sign and source not yet handed in, or null. */
	public Record open(String uuid, String sign, int sourceId) {
		List<Record> list = records(uuid);
		synchronized (list) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Record r = list.get(i);
				if (!r.done && r.sign.equals(sign) && r.sourceId == sourceId) {
					return r;
				}
			}
		}
		return null;
	}

	/** The seed question with this id, or null. */
	public JSONObject question(int questionId) {
		for (Object q : server.seed.getJSONArray("questions")) {
			if (((JSONObject) q).getIntValue("questionId") == questionId) {
				return (JSONObject) q;
			}
		}
		return null;
	}

	/** Whether an answer "A|C" is the question's right answer (the same letters, in any order). */
	public boolean isRight(int questionId, String answer) {
		JSONObject q = question(questionId);
		return q != null && answer != null && letters(q.getString("answer")).equals(letters(answer));
	}

	/** The record's questions answered wrongly, in the record's order. */
	public List<Integer> wrong(Record r) {
		List<Integer> out = new ArrayList<Integer>();
		for (int qid : r.questionIds) {
			String a = r.answers.get(qid);
			if (a != null && !isRight(qid, a)) {
				out.add(qid);
			}
		}
		return out;
	}

	/** Score: the sum of the scores of the questions answered right. */
	public double score(Record r) {
		double sum = 0;
		for (int qid : r.questionIds) {
			if (isRight(qid, r.answers.get(qid))) {
				sum += question(qid).getDoubleValue("score");
			}
		}
		return sum;
	}

	private static Set<String> letters(String answer) {
		Set<String> set = new TreeSet<String>();
		for (String s : answer.split("[|]")) {
			if (!s.trim().isEmpty()) {
				set.add(s.trim());
			}
		}
		return set;
	}

	private JSONObject chapters(Map<String, String> form) {
		String uuid = form.get("userId");
		int subjectId = toInt(form.get("subjectId"));
		JSONArray list = new JSONArray();
		for (JSONObject c : server.seedList("chapters", "subjectId", subjectId)) {
			JSONObject o = new JSONObject(true);
			o.put("chapterId", c.getIntValue("chapterId"));
			o.put("chapterName", c.getString("chapterName"));
			o.put("freeState", c.getIntValue("freeState"));
			putProgress(o, uuid, "zjlx", c.getIntValue("chapterId"));
			list.add(o);
		}
		JSONObject out = StubServer.result(true);
		out.put("tkChapter", list);
		return out;
	}

	private JSONObject kqyt(Map<String, String> form) {
		String uuid = form.get("userId");
		int subjectId = toInt(form.get("subjectId"));
		JSONArray list = new JSONArray();
		for (JSONObject p : server.seedList("kqyt", "subjectId", subjectId)) {
			JSONObject o = new JSONObject(true);
			o.put("examId", p.getIntValue("examId"));
			o.put("examName", p.getString("examName"));
			o.put("freeState", p.getIntValue("freeState"));
			o.put("examTime", p.getIntValue("examTime"));
			putProgress(o, uuid, "kqyt", p.getIntValue("examId"));
			list.add(o);
		}
		JSONObject out = StubServer.result(true);
		out.put("kqyt", list);
		return out;
	}

	/**
	 * recordId: the user's open (not handed-in) record of the set, else 0. rate: the share (%) of the set's
	 * questions answered right in the open record, else in the latest handed-in one, else 0.
	 */
	private void putProgress(JSONObject o, String uuid, String sign, int sourceId) {
		Record open = open(uuid, sign, sourceId);
		Record last = open;
		if (last == null) {
			List<Record> list = records(uuid);
			synchronized (list) {
				for (Record r : list) {
					if (r.done && r.sign.equals(sign) && r.sourceId == sourceId) {
						last = r;
					}
				}
			}
		}
		o.put("recordId", open == null ? 0 : open.id);
		o.put("rate", last == null ? 0 : rate(last));
	}

	/** The share (%) of the record's questions answered right. */
	public int rate(Record r) {
		if (r.questionIds.isEmpty()) {
			return 0;
		}
		int right = 0;
		for (int qid : r.questionIds) {
			if (isRight(qid, r.answers.get(qid))) {
				right++;
			}
		}
		return 100 * right / r.questionIds.size();
	}

	/** isUpdate: the user's open record of the chapter holds other questions than the chapter now has. */
	private JSONObject checkUpdate(Map<String, String> form) {
		int chapterId = toInt(form.get("chapterId"));
		Record open = open(form.get("userId"), "zjlx", chapterId);
		JSONObject chapter = seedItem("chapters", "chapterId", chapterId);
		JSONObject out = StubServer.result(true);
		out.put("isUpdate", open != null && chapter != null && !open.questionIds.equals(ids(chapter)));
		return out;
	}

	/**
	 * A question set: a record's (continue) or a new record's. Result false when there is no such record or set, or
	 * the set holds no question.
	 */
	private synchronized JSONObject questions(Map<String, String> form) {
		String uuid = form.get("userId");
		String sign = String.valueOf(form.get("sign"));
		int id = toInt(form.get("id"));
		Record record = "continue".equals(sign) ? record(uuid, id) : newRecord(uuid, sign, id);
		if (record == null) {
			return StubServer.result(false);
		}
		Map<Integer, String> shown = null;
		if ("ctb".equals(sign)) {
			// The wrong-question set shows the earlier wrong answers.
			shown = record(uuid, id).answers;
		}
		JSONArray list = new JSONArray();
		for (int qid : record.questionIds) {
			JSONObject q = (JSONObject) question(qid).clone();
			q.remove("score");
			q.put("answerId", record.answerId(qid));
			String mine = (shown != null ? shown : record.answers).get(qid);
			q.put("myanswer", mine == null ? "" : mine);
			q.put("isMark", record.marks.contains(qid));
			list.add(q);
		}
		JSONObject out = StubServer.result(true);
		out.put("questionRecordId", record.id);
		out.put("examTime", record.secondsLeft);
		out.put("question", list);
		return out;
	}

	/**
	 * Opens a new record; null for a set the server does not know or one with no question. The user's earlier
	 * records of the same set that were never touched (not handed in, no answer, no mark) are dropped: starting
	 * again replaces them.
	 */
	private Record newRecord(String uuid, String sign, int id) {
		String name;
		List<Integer> qids;
		int examTime = 1800;
		int subjectId = id;
		JSONObject item = null;
		if (sign.equals("zjlx")) {
			item = seedItem("chapters", "chapterId", id);
		} else if (sign.equals("kqyt") || sign.equals("ztyl")) {
			item = seedItem(sign, "examId", id);
		} else if (sign.startsWith("mkzj_")) {
			for (JSONObject m : server.seedList("mkzj", "subjectId", id)) {
				if (sign.equals("mkzj_" + m.getIntValue("kind"))) {
					item = m;
				}
			}
		}
		if (item != null) {
			name = item.containsKey("chapterName") ? item.getString("chapterName") : item.getString("examName");
			if (name == null) {
				name = "模块专精" + item.getIntValue("kind");
			}
			qids = ids(item);
			subjectId = item.getIntValue("subjectId");
			if (item.containsKey("examTime")) {
				// mkzj papers give their time in minutes, the pre-exam papers in seconds.
				examTime = item.getIntValue("examTime") * (sign.startsWith("mkzj_") ? 60 : 1);
			}
		} else if (sign.equals("ctb") && record(uuid, id) != null) {
			Record source = record(uuid, id);
			name = "我的错题";
			qids = server.records.stillWrong(uuid, source);
			subjectId = source.subjectId;
		} else if (sign.equals("znts")) {
			// Smart push: the subject's questions the user has not yet answered right, or all of them once every
			// one has been.
			name = "智能推送";
			qids = new ArrayList<Integer>();
			List<JSONObject> chapters = server.seedList("chapters", "subjectId", id);
			for (JSONObject c : chapters) {
				subjectId = c.getIntValue("subjectId");
				for (int qid : ids(c)) {
					if (!answeredRight(uuid, qid)) {
						qids.add(qid);
					}
				}
			}
			if (qids.isEmpty()) {
				for (JSONObject c : chapters) {
					qids.addAll(ids(c));
				}
			}
		} else {
			return null;
		}
		if (qids.isEmpty()) {
			return null;
		}
		List<Record> list = records(uuid);
		synchronized (list) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Record r = list.get(i);
				if (!r.done && r.sign.equals(sign) && r.sourceId == id && r.answers.isEmpty() && r.marks.isEmpty()) {
					list.remove(i);
				}
			}
			Record r = new Record(nextId++, userOf(uuid), name, sign, id, subjectId, qids, examTime);
			list.add(r);
			return r;
		}
	}

	private boolean answeredRight(String uuid, int qid) {
		List<Record> list = records(uuid);
		synchronized (list) {
			for (Record r : list) {
				if (isRight(qid, r.answers.get(qid))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Stores one answer ("" takes it back) against the record; duplicates are harmless. */
	private JSONObject submitAnswer(Map<String, String> form) {
		Record r = record(form.get("userId"), toInt(form.get("recordId")));
		int qid = toInt(form.get("questionId"));
		if (r == null || !r.questionIds.contains(qid)) {
			return StubServer.result(false);
		}
		String answer = form.get("answer");
		if (answer == null || answer.isEmpty()) {
			r.answers.remove(qid);
		} else {
			r.answers.put(qid, answer);
		}
		return StubServer.result(true);
	}

	/** Marks (isMark 1) or unmarks (0) the question an answerId stands for. */
	private JSONObject submitMark(Map<String, String> form) {
		Record r = record(form.get("userId"), toInt(form.get("recordId")));
		int qid = r == null ? 0 : r.questionOf(toInt(form.get("answerId")));
		if (qid == 0) {
			return StubServer.result(false);
		}
		if ("1".equals(form.get("isMark"))) {
			r.marks.add(qid);
		} else {
			r.marks.remove(qid);
		}
		return StubServer.result(true);
	}

	/**
	 * Hands a record in: the answers sent ("{101=A, 102=B|C}") join those stored, the score is the sum of the
	 * scores of the questions answered right. Sent again, it answers the same score.
	 */
	private JSONObject submitRecord(Map<String, String> form) {
		Record r = record(form.get("userId"), toInt(form.get("questionRecordId")));
		if (r == null) {
			JSONObject out = StubServer.result(false);
			out.put("myScore", 0);
			return out;
		}
		String answers = form.get("answers") == null ? "" : form.get("answers").trim();
		if (answers.startsWith("{") && answers.endsWith("}")) {
			answers = answers.substring(1, answers.length() - 1);
		}
		for (String pair : answers.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				int qid = toInt(pair.substring(0, eq).trim());
				String a = pair.substring(eq + 1).trim();
				if (r.questionIds.contains(qid) && !a.isEmpty()) {
					r.answers.put(qid, a);
				}
			}
		}
		if (!r.done) {
			r.done = true;
			r.secondsLeft = Math.max(0, r.examTime - Math.max(0, toInt(form.get("examDuring"))));
			r.date = System.currentTimeMillis();
		}
		r.score = score(r);
		JSONObject out = StubServer.result(true);
		out.put("myScore", r.score);
		return out;
	}

	/** A small solid PNG (120x60) for any image path, its colour taken from the path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x404040 | (path.hashCode() & 0x7f7f7f)));
		g.fillRect(0, 0, 120, 60);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	private JSONObject seedItem(String key, String field, int value) {
		List<JSONObject> list = server.seedList(key, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Integer> ids(JSONObject item) {
		return new ArrayList<Integer>(new LinkedHashSet<Integer>(item.getJSONArray("questions").toJavaList(Integer.class)));
	}
}
