/*
 * The wrong-question book and the practice records of the server replacement, both read from server.practice's
 * records. A wrong book is one record (not itself a wrong-book set, sign ctb) with the questions answered wrongly
 * in it that the user has not answered right in any later record; its ctbId is the record's id, which is what
 * getQuestion sign ctb reads.
 */
package com.taldano.stub;

import static com.taldano.stub.StubServer.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taldano.stub.Practice.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Records {

	private final StubServer server;

	Records(StubServer server) {
		this.server = server;
		server.handle("/getCtb.json", (form, ex) -> ctb(form));
		server.handle("/getLxjl.json", (form, ex) -> lxjl(form));
		server.handle("/deleteLxjl.json", (form, ex) -> delete(form));
	}

	/** The record's wrongly answered questions that the user has not since answered right in a later record. */
	public List<Integer> stillWrong(String uuid, Record r) {
		List<Integer> out = server.practice.wrong(r);
		List<Record> list = server.practice.records(uuid);
		synchronized (list) {
			for (Record later : list) {
				if (later.id > r.id) {
					out.removeIf(qid -> server.practice.isRight(qid, later.answers.get(qid)));
				}
			}
		}
		return out;
	}

	/** The user's records of the subject, newest first; wrong-book sets (sign ctb) are left out. */
	private List<Record> of(String uuid, int subjectId) {
		List<Record> out = new ArrayList<Record>();
		List<Record> list = server.practice.records(uuid);
		synchronized (list) {
			for (Record r : list) {
				if (r.subjectId == subjectId && !"ctb".equals(r.sign)) {
					out.add(r);
				}
			}
		}
		out.sort((a, b) -> a.date != b.date ? Long.compare(b.date, a.date) : b.id - a.id);
		return out;
	}

	/** "name-yyyyMMddHHmmss": the app cuts the name at the last '-'. */
	private static String name(Record r) {
		return r.name + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(r.date));
	}

	/** ctb: one wrong book per record that still has wrong questions, errorCount = how many. */
	private JSONObject ctb(Map<String, String> form) {
		String uuid = form.get("userId");
		JSONArray list = new JSONArray();
		for (Record r : of(uuid, toInt(form.get("subjectId")))) {
			int errors = stillWrong(uuid, r).size();
			if (errors > 0) {
				JSONObject o = new JSONObject(true);
				o.put("ctbId", r.id);
				o.put("ctbName", name(r));
				o.put("errorCount", errors);
				list.add(o);
			}
		}
		JSONObject out = StubServer.result(true);
		out.put("ctb", list);
		return out;
	}

	/**
	 * lxjl: one page of records. The app asks for page 1 with count 20, then pages 2, 3, ... with count 10, so a
	 * page after the first starts after the 20 + 10 * (pageIndex - 2) rows before it.
	 */
	private JSONObject lxjl(Map<String, String> form) {
		List<Record> all = of(form.get("userId"), toInt(form.get("subjectId")));
		int page = toInt(form.get("pageIndex"));
		int from = Math.min(all.size(), page <= 1 ? 0 : 10 * page);
		int to = Math.min(all.size(), from + Math.max(0, toInt(form.get("count"))));
		JSONArray list = new JSONArray();
		for (Record r : all.subList(from, to)) {
			JSONObject o = new JSONObject(true);
			o.put("lxjlId", r.id);
			o.put("lxjlName", name(r));
			o.put("isOK", r.done);
			o.put("examUserTime", r.secondsLeft);
			o.put("myScore", r.score);
			o.put("examDate", r.date);
			list.add(o);
		}
		JSONObject out = StubServer.result(true);
		out.put("lxjl", list);
		return out;
	}

	/** Deletes the user's records with the comma-joined ids; ids not the user's are ignored (a repeat is harmless). */
	private JSONObject delete(Map<String, String> form) {
		Set<Integer> ids = new HashSet<Integer>();
		for (String s : String.valueOf(form.get("lxjlId")).split(",")) {
			if (toInt(s) > 0) {
				ids.add(toInt(s));
			}
		}
		if (ids.isEmpty()) {
			return StubServer.result(false);
		}
		List<Record> list = server.practice.records(form.get("userId"));
		synchronized (list) {
			list.removeIf(r -> ids.contains(r.id));
		}
		return StubServer.result(true);
	}
}
