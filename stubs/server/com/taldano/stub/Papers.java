/*
 * Paper lists of the server replacement: past papers (getZtyl.json, seed "ztyl") and the mock-exam papers by kind
 * (getMkzj.json, seed "mkzj"). The questions of either are then served by getQuestion.json (signs ztyl, mkzj_N).
 */
package com.taldano.stub;

import static com.taldano.stub.StubServer.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Papers {

	private final StubServer server;

	Papers(StubServer server) {
		this.server = server;
		server.handle("/getZtyl.json", (form, ex) -> ztyl(form));
		server.handle("/getMkzj.json", (form, ex) -> mkzj(form));
	}

	/** The subject's past papers: examId and examName. */
	private JSONObject ztyl(Map<String, String> form) {
		JSONArray list = new JSONArray();
		for (JSONObject p : server.seedList("ztyl", "subjectId", toInt(form.get("subjectId")))) {
			JSONObject o = new JSONObject(true);
			o.put("examId", p.getIntValue("examId"));
			o.put("examName", p.getString("examName"));
			list.add(o);
		}
		JSONObject out = StubServer.result(true);
		out.put("ztyl", list);
		return out;
	}

	/**
	 * The subject's mock-exam papers in order of kind (1 standard, 2 small, 3 multiple choice): the number of
	 * questions, the total of their scores and the time in minutes.
	 */
	private JSONObject mkzj(Map<String, String> form) {
		List<JSONObject> papers = server.seedList("mkzj", "subjectId", toInt(form.get("subjectId")));
		papers.sort(Comparator.comparingInt(p -> p.getIntValue("kind")));
		JSONArray list = new JSONArray();
		for (JSONObject p : papers) {
			List<Integer> ids = p.getJSONArray("questions").toJavaList(Integer.class);
			int total = 0;
			for (int qid : ids) {
				JSONObject q = server.practice.question(qid);
				total += q == null ? 0 : q.getIntValue("score");
			}
			JSONObject o = new JSONObject(true);
			o.put("questionCount", ids.size());
			o.put("totalScore", total);
			o.put("examTime", p.getIntValue("examTime"));
			list.add(o);
		}
		JSONObject out = StubServer.result(true);
		out.put("mkzj", list);
		return out;
	}
}
