/*
 * Loads the course menu for a screen and hands it to a KContents callback. With a network, it
 * fetches the courses in the background through the TkCourseEngine from BeanFactory. If that
 * result is null, or if there is no network, it uses the course JSON cached in shared preferences
 * under LEFTMENU. In a fetched list, each course's subjects are sorted by subjectId before
 * delivery.
 */
package com.taldano.tiku.net;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.TkCoursebean;
import com.taldano.tiku.bean.TkSubjectbean;
import com.taldano.tiku.engine.inter.TkCourseEngine;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTaskUtils {
	public List<List<String>> gel = new ArrayList<List<String>>();
	/**
	 * Gets one course name per fetched course, in result order; cached data adds nothing here.
	 */
	public ArrayList<String> gty = new ArrayList<String>();
	/*
	 * 异步获取数据用于填充
	 */
	public void getLeftMenuData(final Context context, final KContents kcontent) {
		if (NetUtil.checkNetWork(context)) {
			new HttpTask<String, List<TkCoursebean>>(context) {
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected List<TkCoursebean> doInBackground(String... params) {
					TkCourseEngine engine = BeanFactory
							.getClass(TkCourseEngine.class);
					return engine.getTkCoursebean(context);
				}

				@Override
				protected void onPostExecute(List<TkCoursebean> result) {
					// A null from the engine means the fetch failed, so the user is warned and the
					// cached menu is shown instead.
					if (result == null) {
						Toast.makeText(context, context.getString(R.string.net_connect_fail), 2).show();
						List<TkCoursebean> parseResult = parseJson(context);
						setExListView(parseResult, kcontent);
					} else {
						loadDataResult(result);
						setExListView(result, kcontent);
					}

				}

				private void loadDataResult(List<TkCoursebean> result) {
					if (result != null && result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							gty.add(result.get(i).getCourseName());
							if (result.get(i).getTkSubjects() != null
									&& result.get(i).getTkSubjects().size() > 0) {
								List<TkSubjectbean> listTk = result.get(i)
										.getTkSubjects();
								// Sorts the subject list in place by ascending subjectId, so ids
								// 3, 1, 2 become 1, 2, 3.
								Collections.sort(listTk,
										new Comparator<TkSubjectbean>() {

											@Override
											public int compare(
													TkSubjectbean lhs,
													TkSubjectbean rhs) {
												Integer id1 = lhs
														.getSubjectId();
												Integer id2 = rhs
														.getSubjectId();

												return id1.compareTo(id2);
											}
										});

							}
						}
					}
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}
			}.executeProxy();
		} else {
			List<TkCoursebean> parseResult = parseJson(context);
			setExListView(parseResult, kcontent);
		}

	}

	/**
	 * The callback never fires for null, so when both the fetch and the cache fail, nothing is
	 * delivered.
	 */
	private void setExListView(List<TkCoursebean> result, KContents kcontent) {
		if (result != null) {
			kcontent.getMainData(result);
		}

	}

	/**
	 * An empty or missing cache gives new JSONObject(""), which throws, so null is returned; a
	 * cache without a tkCourse key also returns null.
	 */
	private List<TkCoursebean> parseJson(Context context) {
		String clientresult = SharePrefUtil.getString(context, "LEFTMENU", "");
		
		List<TkCoursebean> json = null;
			try {
				JSONObject obj =  new JSONObject(clientresult);
				String result = obj.getString("tkCourse");
				json = JSON.parseArray(result, TkCoursebean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		
		
		return json;
	}

	/**
	 * Receives the course list once loading finishes, whether it came from the fetch or from the
	 * cache.
	 */
	public interface KContents {
		public void getMainData(List<TkCoursebean> result);
	}

}
