/*
 * Builds an expandable course and subject menu from course data. The data comes from a JSON string
 * cached in shared preferences under "LEFTMENU" or, when that is empty, from a background network
 * request. Both sources feed loadDataResult, which sorts each course's subjects by id, flattens
 * course and subject names into parallel title and index lists, and binds them to a LeftELView
 * adapter. Tapping a subject saves its name in preferences, starts SingleCourseActivity with that
 * name and closes this screen.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.adapter.LeftELView;
import com.taldano.tiku.bean.TkCoursebean;
import com.taldano.tiku.bean.TkSubjectbean;
import com.taldano.tiku.engine.inter.TkCourseEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private ImageView ib_title_course;
	private ExpandableListView ev_main_expand;
	/**
	 * Set in onPause, so only an onResume that follows a pause plays the "previous" animation; the
	 * first onResume after creation does not.
	 */
	private boolean transition = false;

	/**
	 * These four lists are filled only by groupList. Each call to loadDataResult appends to them
	 * without clearing them first.
	 */
	List<String> groupTitles = new ArrayList<String>();// 一级标题
	List<List<String>> groupChildren = new ArrayList<List<String>>();// 二级标题
	/**
	 * Maps a list group position to an index in the course list; groupList adds i for every
	 * course, so group position and course index are equal.
	 */
	List<Integer> groupIndexes = new ArrayList<Integer>();// 一级标题下标
	/**
	 * For each group, maps a visible child position to the subject's index in tkSubjects, because
	 * empty names are skipped: subjects ["A", "", "B"] give children ["A", "B"] and indexes [0,
	 * 2].
	 */
	List<List<Integer>> childIndexLists = new ArrayList<List<Integer>>(); // 二级标题下标

	public HttpClientUtil httpclient;
	private LinearLayout ll_loading;
	private TextView tv_ll_loading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ib_title_course = (ImageView) findViewById(R.id.ib_title_course);
		ib_title_course.setOnClickListener(this);
		ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
		
		tv_ll_loading = (TextView)findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(getString(R.string.data_loading));
		String leftMenu = SharePrefUtil.getString(this,"LEFTMENU","");
		// An empty string is the default, so it means no menu is cached; the network is then
		// tried, and with no connection the screen closes after a toast.
		if(leftMenu.equals("")){
			if (NetUtil.checkNetWork(this)) {
				getNetWorkData();
			} else {
				MToast.showToast(this, getString(R.string.no_net_work_lianjie));
				finish();
			}
		}else{
			try {
				// The cached value must be a JSON object with a "tkCourse" array, which fastjson
				// turns into beans; bad JSON or a missing key closes the screen.
				JSONObject obj = new JSONObject(leftMenu);
				String tkCourse = obj.getString("tkCourse");
				List<TkCoursebean> tkCoursebeans = JSON.parseArray(tkCourse,TkCoursebean.class);
				loadDataResult(tkCoursebeans);
			} catch (JSONException e) {
				e.printStackTrace();
				MToast.showToast(this, getString(R.string.no_net_work_lianjie));
				finish();
			}
		}
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}

	@Override
	protected void onResume() {
		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		transition = true;
		super.onPause();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetWorkData() {
		// The loading bar shows only while the request runs.
		ll_loading.setVisibility(View.VISIBLE);
		// doInBackground runs the engine lookup off the UI thread; onPostExecute hides the loading
		// bar and either shows an error toast for a null result or builds the menu.
		new HttpTask<String, List<TkCoursebean>>(this) {
			@Override
			protected List<TkCoursebean> doInBackground(String... arg0) {
				TkCourseEngine engine = BeanFactory.getClass(TkCourseEngine.class);
				return engine.getTkCoursebean(MainActivity.this);			
			}
			@Override
			protected void onPostExecute(final List<TkCoursebean> result) {
				
				ll_loading.setVisibility(View.GONE);
				if (result == null) {
					Toast.makeText(MainActivity.this, "数据出错", 2).show();
				} else {
					loadDataResult(result);
				}
				
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy(new String[0]);
	}

	private void loadDataResult(final List<TkCoursebean> result) {
		
		// Sorting must come before groupList, because the subject indexes recorded there point
		// into the sorted tkSubjects lists that the click handler reads later.
		sortList(result); // 排序
		groupList(result, groupTitles, groupChildren, groupIndexes,
				childIndexLists); // 规整数据
		ev_main_expand = (ExpandableListView) findViewById(R.id.ev_main_expand);
		LeftELView leftELView = new LeftELView(this, groupTitles, groupChildren);
		leftELView.setBuy(false);
		ev_main_expand.setAdapter(leftELView);
		ev_main_expand.setGroupIndicator(null);
		// Expands every group, so all subjects are visible at once.
		for (int i = 0; i < leftELView.getGroupCount(); i++) {
			ev_main_expand.expandGroup(i);
		}

		ev_main_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(MainActivity.this, SingleCourseActivity.class);
				// childPosition counts only non-empty subject names, so it is mapped back to the
				// full tkSubjects list through childIndexLists.
				intent.putExtra(getString(R.string.coursename), result.get(groupIndexes.get(groupPosition)).tkSubjects.get(childIndexLists.get(groupPosition).get(childPosition)).getSubjectName());
				intent.putExtra("isMainChanged", true);
				SharePrefUtil.saveString(MainActivity.this, getString(R.string.coursename), result.get(groupIndexes.get(groupPosition)).tkSubjects.get(childIndexLists.get(groupPosition).get(childPosition)).getSubjectName());
				startActivity(intent);
				finish();
				// Returning false leaves the click unconsumed, but the activity has already been
				// told to finish.
				return false;
			}
		});
	}

	private void groupList(List<TkCoursebean> result,
			List<String> groupTitles, List<List<String>> groupChildren,
			List<Integer> groupIndexes, List<List<Integer>> childIndexLists) {
		// A course with null or empty subjects still gets a group with empty child and index
		// lists, which keeps all four lists aligned by group position.
		for (int i = 0; i < result.size(); i++) {
			groupTitles.add(result.get(i).getCourseName());
			groupIndexes.add(i);
			List<String> tkSubjectNames = new ArrayList<String>();
			List<Integer> tkSubIndexs = new ArrayList<Integer>();
			if (result.get(i).getTkSubjects() != null && result.get(i).getTkSubjects().size() > 0) {
				for (int j = 0; j < result.get(i).getTkSubjects().size(); j++) {
					String subjectName = result.get(i).getTkSubjects().get(j).getSubjectName();
					// Only names equal to "" are skipped; a null name is not equal to "" and is
					// kept.
					if (!"".equals(subjectName)) {
						tkSubjectNames.add(subjectName);
						tkSubIndexs.add(j);
					}
				}

			}
			groupChildren.add(tkSubjectNames);
			childIndexLists.add(tkSubIndexs);
		}
	}

	private void sortList(List<TkCoursebean> result) {
		// Sorts each course's subjects in place by ascending subjectId (ids 5, 2, 9 become 2, 5,
		// 9); the course order is left as it is, and a null or empty result is returned unchanged.
		if(result!=null && result.size()>0){
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i).getTkSubjects() != null && result.get(i).getTkSubjects().size() > 0) {
					List<TkSubjectbean> listTk = result.get(i).getTkSubjects();
					Collections.sort(listTk, new Comparator() {
						public int compare(Object arg0, Object arg1) {
							int id1 = ((TkSubjectbean) arg0).getSubjectId();
							int id2 = ((TkSubjectbean) arg1).getSubjectId();
							// Integer.compare avoids the int overflow that subtracting two ids
							// could cause.
							return Integer.compare(id1, id2);
						}
					});
				}
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The title image works as a back button and only closes this screen.
		case R.id.ib_title_course:
			finish();
			break;
		default:
			break;
		}
	}
}
