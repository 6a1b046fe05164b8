/*
 * Shows a server-fetched list of exams for the current subject and opens a question or practice
 * screen for the tapped entry. onCreate reads the caller's extras and binds the views; every
 * onResume either starts getNetWorkData or, offline, shows the no-network view, whose retry
 * callback calls getNetWorkData again. The background request sends CommonParams.UUID and
 * subjectId, and a null or empty answer shows the no-question view, whose callback finishes the
 * activity. On a tap, per-exam progress saved in SharePrefUtil decides the target screen, and the
 * choice is handed on through CommonParams statics and intent extras.
 */
package com.taldano.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.KqytAdapter;
import com.taldano.tiku.bean.Kqyt;
import com.taldano.tiku.engine.inter.KqytEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

import java.util.List;

/**
 * 考前预测
 * 
 */
public class KqytActivity extends Baseactivity {

	/**
	 * Stays false until the first onPause, so the first onResume keeps the forward animation from
	 * onCreate; every later resume, such as returning from a launched screen, plays the backward
	 * pair.
	 */
	private boolean transition = false;
	private ImageView left;
	private TextView center;
	private TextView info_show_button;
	private LinearLayout info_show_no_net;
	public ListView my_kqyt_list;
	private LinearLayout pb_load;
	private TextView tv_ll_loading;
	private int questionstate;
	private int questionname;
	private int mkzjState;
	// 标题
	private String titleName;
	private LinearLayout ll_pb_load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kqyt);
		getTransmitData();
		SystemUtils.activity = this;
		init();
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

	}

	/**
	 * get imformation from activity
	 */
	private void getTransmitData() {
		// Missing extras default to -1, or null for the title; questionstate and questionname are
		// later forwarded unchanged to the next screen.
		questionstate = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionname = getIntent().getIntExtra("QUESTIONNAME", -1);
		mkzjState = getIntent().getIntExtra("MKZJSTATE", -1);
		titleName = getIntent().getStringExtra("TITLENAME");
	}

	@Override
	protected void onResume() {
		// The fetch runs on every resume, not only at creation, so coming back from a quiz
		// requests fresh rates and record ids for the list.
		if (NetUtil.checkNetWork(KqytActivity.this)) {
			getNetWorkData();
		} else {
			ll_pb_load.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}
		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(KqytActivity.this, "kqyt");
		super.onResume();
	}

	@Override
	public void startNoNetClick() {
		getNetWorkData();
	}

	@Override
	public void startNoQuestionInfo() {
		finish();
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(KqytActivity.this, "kqyt");// 软件统计
		super.onPause();
	}

	/**
	 * 网络连接获取数据
	 */
	private void getNetWorkData() {
		// The overlay is hidden again on both outcomes: the empty branch hides it directly, and
		// loadViewData hides it after setting the adapter.
		ll_pb_load.setVisibility(View.VISIBLE);
		new HttpTask<String, List<Kqyt>>(KqytActivity.this) {
			@Override
			protected void onPreExecute() {
			};

			@Override
			protected List<Kqyt> doInBackground(String... params) {
				KqytEngine engine = BeanFactory.getClass(KqytEngine.class);
				return engine.jsonKqyt(CommonParams.UUID,
						CommonParams.subjectId);
			};

			@Override
			protected void onPostExecute(final List<Kqyt> result) {
				// Null and an empty list are handled the same way, so a failed request also ends
				// in the no-question view and then in finish().
				if (result == null || result.size() == 0) {
					ll_pb_load.setVisibility(View.GONE);
					loadNoQuestionInfo(getWindow());
				} else {
					loadViewData(result);
				}

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy();
	}

	private void init() {
		left = (ImageView) findViewById(R.id.imageView1);
		center = (TextView) findViewById(R.id.kqyt_center);
		my_kqyt_list = (ListView) findViewById(R.id.my_Kqyt_list);
		ll_pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(R.string.data_loading);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				finish();
			}
		});
	}

	/**
	 * Binds the list and routes each tap; result is captured by the listener, so positions index
	 * into the same list the adapter shows.
	 */
	private void loadViewData(final List<Kqyt> result) {
		KqytAdapter adapter = new KqytAdapter(KqytActivity.this, result);
		my_kqyt_list.setAdapter(adapter);
		ll_pb_load.setVisibility(View.GONE);
		my_kqyt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {

				// Only entries with freeState 0 are locked, and only while CommonParams.isBuy is
				// false; any other freeState opens directly.
				if (result.get(position).getFreeState() == 0
						&& !CommonParams.isBuy) {
					MToast.showToast(KqytActivity.this,
							getString(R.string.chapter_not_free));
				} else {
					int id = result.get(position).getExamId();// 试卷id
					int true_percent = result.get(position).getRate();// 正确率
					int recordId = result.get(position).getRecordId();// 答题记录编号
					// These statics are assigned before startActivity, so the launched screen sees
					// this exam's id and its server-given time unless a saved time replaces it
					// below.
					CommonParams.state = id;// 试卷id
					CommonParams.CHANGETIME = result.get(position).getExamTime();
					Intent intent = new Intent(KqytActivity.this,
							QuestionActivity.class);
					// A non-zero recordId means an earlier attempt. A rate above 80 switches to
					// PracticeActivity with the caller's questionstate, while 80 or less reopens
					// QuestionActivity with QUESTIONSTATE 0. For example, rate 85 opens practice
					// and rate 80 opens questions.
					if (recordId != 0) {// 已经做过的题 , 先要判断该答题记录是否大于80%的正确率 , 如果是大于80%的跳到解析页面
						if (true_percent > 80) {// 就跳到背题页面
							intent = new Intent(KqytActivity.this,
									PracticeActivity.class);
						}
						CommonParams.RECORDID = recordId;// 记录编号
						// The key joins UUID, exam id and "_time"; UUID "guest" with exam 12 gives
						// "guest12_time". A stored 0, or no entry, keeps the server exam time.
						int time = SharePrefUtil.getInt(KqytActivity.this,
								CommonParams.UUID + id + "_time", 0);

						if (time != 0) {// 表示做过, 传递时间
							CommonParams.CHANGETIME = SharePrefUtil.getInt(
									KqytActivity.this, CommonParams.UUID + id
											+ "_time", 0);

						} // 获取当前的position
						// Read from the matching "_current" key; when nothing is saved it defaults
						// to 0, the first question.
						int current_position = SharePrefUtil.getInt(
								KqytActivity.this, CommonParams.UUID + id
										+ "_current", 0);
						// 将当前的问题带到解析页面上
						intent.putExtra("CURRENTPOSITION", current_position);

						if (true_percent > 80) {
							// 进入解析
							intent.putExtra("QUESTIONSTATE", questionstate);
						} else {
							intent.putExtra("QUESTIONSTATE", 0);
						}
					} else {// 没有做过 就直接开始做 //传递顺序还是乱序
						intent.putExtra("QUESTIONSTATE", questionstate);
					}
					intent.putExtra("TITLENAME", result.get(position).getExamName());
					intent.putExtra("QUESTIONNAME", questionname);
					startActivity(intent);
				}

			}
		});

	}
}
