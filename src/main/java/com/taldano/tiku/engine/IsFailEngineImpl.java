/*
 * Serves as the base class for the request engines. checkResponse turns a reply's "result" flag
 * into a boolean. The setters copy selected reply fields into static CommonParams fields, where
 * any code reading CommonParams can see them.
 */
package com.taldano.tiku.engine;

import com.taldano.tiku.CommonParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IsFailEngineImpl {
	/**
	 * 判断返回的json是请求是否成功
	 *
	 * @param object
	 * @return
	 */
	protected boolean checkResponse(JSONObject object) {
		try {
			// A missing or non-boolean result counts as failure, so subclasses treat it the same
			// as an explicit false.
			Boolean response = object.getBoolean("result");
			if (response) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 教师名称
	 *
	 * @param object
	 */
	protected void setTeacherName(JSONObject object) {
		try {
			CommonParams.TEACHERNAME = object.getString("teacherName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 模拟考试记录RecordId
	 *
	 * @param object
	 */
	protected void setRecordId(JSONObject object) {
		try {
			int recordId = object.getInt("questionRecordId");
			// Zero is taken as no record, so the earlier RECORDID is kept. For example, a value of
			// 0 leaves it unchanged and 57 replaces it.
			if (recordId != 0)
				CommonParams.RECORDID = recordId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线交卷时间
	 *
	 * @param object
	 */
	protected void setExamTime(JSONObject object) {
		try {
			// A value of -1 leaves the previous EXAMTIME in place, while any other value,
			// including 0, replaces it.
			int time = object.getInt("examTime");
			if (time != -1)
				CommonParams.EXAMTIME = time;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 练习记录中的累计做题量
	 */
	protected void setLxjlCount(JSONObject object) {
		try {
			// The same -1 rule applies here: a count of 0 still overwrites LXJLCOUNT.
			int count = object.getInt("count");
			if (count != -1)
				CommonParams.LXJLCOUNT = count;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
