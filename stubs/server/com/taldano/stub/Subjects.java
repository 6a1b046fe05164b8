/*
 * The course and subject tree of the server replacement (/getTkSubject.json), with purchases.
 */
package com.taldano.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Subjects {

	private final StubServer server;
	/** "phone:subjectId" for every subject bought; only a test's own call adds one. */
	private final Set<String> bought = ConcurrentHashMap.newKeySet();

	Subjects(StubServer server) {
		this.server = server;
		server.handle("/getTkSubject.json", (form, ex) -> tree(form.get("userId")));
	}

	/** The seed's courses and subjects as this user sees them: bought or not, days left to the exam. */
	private JSONObject tree(String uuid) {
		JSONArray courses = new JSONArray();
		for (Object c : server.seed.getJSONArray("courses")) {
			JSONObject course = (JSONObject) c;
			JSONArray subjects = new JSONArray();
			for (Object s : course.getJSONArray("subjects")) {
				JSONObject subject = (JSONObject) ((JSONObject) s).clone();
				subject.put("isBuy", isBought(uuid, subject.getIntValue("subjectId")));
				String examTime = subject.getString("examTime");
				if (examTime != null) {
					LocalDate exam = LocalDate.parse(examTime.split(" ")[0]);
					subject.put("leaveDay", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), exam)));
				}
				subjects.add(subject);
			}
			JSONObject out = new JSONObject();
			out.put("courseName", course.getString("courseName"));
			out.put("tkSubjects", subjects);
			courses.add(out);
		}
		JSONObject o = StubServer.result(true);
		o.put("tkCourse", courses);
		return o;
	}

	/** Marks a subject bought for a user: only a test's own call does this. */
	public void buy(String phone, int subjectId) {
		bought.add(phone + ":" + subjectId);
	}

	/** Whether the user of this uuid bought the subject; a guest has bought nothing. */
	public boolean isBought(String uuid, int subjectId) {
		String phone = server.accounts.phoneOf(uuid);
		return phone != null && bought.contains(phone + ":" + subjectId);
	}
}
