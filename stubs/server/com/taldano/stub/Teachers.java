/*
 * Questions to teachers, teacher ratings and feedback. Questions are kept for the user who asked them; a teacher's
 * answer reaches a question only through answer(problemId, html). Users are the phones of logged-in sessions.
 */
package com.taldano.stub;

import static com.taldano.stub.StubServer.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Teachers {

	/** A question or a follow-up (a follow-up has a parent and no follow-ups of its own). */
	public static class Problem {
		public final int id;
		public final String user;
		public final int subjectId;
		public final int questionId;
		public final String text;
		public final String source;
		public final String date;
		public final Problem parent;
		public final List<String> answers = new ArrayList<String>();
		public final List<Problem> followUps = new ArrayList<Problem>();

		Problem(int id, String user, int subjectId, int questionId, String text, String source, Problem parent) {
			this.id = id;
			this.user = user;
			this.subjectId = subjectId;
			this.questionId = questionId;
			this.text = text;
			this.source = source;
			this.parent = parent;
			this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	private final StubServer server;
	/** Every question and follow-up, oldest first. */
	public final List<Problem> problems = new CopyOnWriteArrayList<Problem>();
	/** Ratings given: user + "/" + subjectId -> the form sent. */
	public final Map<String, Map<String, String>> ratings = new ConcurrentHashMap<String, Map<String, String>>();
	/** Feedback received: {user, text}, oldest first. */
	public final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();

	Teachers(StubServer server) {
		this.server = server;
		server.handle("/submitProblem.json", (form, ex) -> StubServer.result(submit(form)));
		server.handle("/getMyQuestions.json", (form, ex) -> myQuestions(form));
		server.handle("/teacherList.json", (form, ex) -> {
			JSONObject o = new JSONObject();
			o.put("teacherList", server.seed.getJSONArray("teachers"));
			return o;
		});
		server.handle("/teacherDiscuss.json", (form, ex) -> discuss(form));
		server.handle("/checkDiscussComplate.json", (form, ex) -> {
			String user = server.accounts.phoneOf(form.get("userId"));
			return StubServer.result(user != null && !ratings.containsKey(user + "/" + form.get("subjectId")));
		});
		server.handle("/submitFeedback.json", (form, ex) -> {
			String user = server.accounts.phoneOf(form.get("userId"));
			String text = form.get("feedbackContent");
			boolean ok = user != null && text != null && !text.trim().isEmpty();
			if (ok) {
				feedback.add(new String[] { user, text });
			}
			return StubServer.result(ok);
		});
	}

	/** A teacher answers a question or follow-up (HTML); false if there is no such id. */
	public synchronized boolean answer(int problemId, String html) {
		Problem p = find(problemId);
		if (p != null) {
			p.answers.add(html);
		}
		return p != null;
	}

	private synchronized boolean submit(Map<String, String> form) {
		String user = server.accounts.phoneOf(form.get("userId"));
		String title = form.get("problemTitle") == null ? "" : form.get("problemTitle").trim();
		String content = form.get("probelmContent") == null ? "" : form.get("probelmContent").trim();
		if (user == null || content.isEmpty()) {
			return false;
		}
		String text = title.isEmpty() ? content : title + "\n" + content;
		int id = problems.size() + 1;
		if (form.containsKey("problemId")) {
			Problem p = find(Integer.parseInt(form.get("problemId")));
			if (p == null || !p.user.equals(user)) {
				return false;
			}
			Problem root = p.parent == null ? p : p.parent;
			Problem f = new Problem(id, user, root.subjectId, root.questionId, text, form.get("source"), root);
			root.followUps.add(f);
			problems.add(f);
		} else {
			problems.add(new Problem(id, user, toInt(form.get("subjectId")), toInt(form.get("questionId")), text,
					form.get("source"), null));
		}
		return true;
	}

	private synchronized JSONObject myQuestions(Map<String, String> form) {
		String user = server.accounts.phoneOf(form.get("userId"));
		JSONObject o = StubServer.result(user != null);
		JSONArray list = new JSONArray();
		for (int i = problems.size() - 1; i >= 0; i--) {
			Problem p = problems.get(i);
			if (p.parent == null && p.user.equals(user) && p.subjectId == toInt(form.get("subjectId"))) {
				JSONObject j = json(p);
				j.put("problemDate", p.date);
				JSONArray follow = new JSONArray();
				for (Problem f : p.followUps) {
					follow.add(json(f));
				}
				j.put("continueProblem", follow);
				list.add(j);
			}
		}
		o.put("problem", list);
		return o;
	}

	private JSONObject discuss(Map<String, String> form) {
		String user = server.accounts.phoneOf(form.get("userId"));
		JSONObject o;
		if (user == null) {
			o = StubServer.result(false);
			o.put("msg", "请先登录");
		} else if (!server.seed.getJSONArray("teachers").contains(form.get("teacherName"))) {
			o = StubServer.result(false);
			o.put("msg", "没有这位老师");
		} else if (form.get("discussContent") == null || form.get("discussContent").trim().isEmpty()) {
			o = StubServer.result(false);
			o.put("msg", "请输入评价内容");
		} else {
			ratings.put(user + "/" + form.get("subjectId"), form);
			o = StubServer.result(true);
			o.put("msg", "评价成功");
		}
		return o;
	}

	private Problem find(int id) {
		return id >= 1 && id <= problems.size() ? problems.get(id - 1) : null;
	}

	private static JSONObject json(Problem p) {
		JSONObject j = new JSONObject();
		j.put("problemId", p.id);
		j.put("problem", p.text);
		j.put("answer", new ArrayList<String>(p.answers));
		return j;
	}
}
