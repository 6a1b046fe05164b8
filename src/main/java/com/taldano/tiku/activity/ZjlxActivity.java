/*
 * Lists the chapters of the current subject and opens the tapped chapter for study or practice.
 * The list is fetched in every onResume, so coming back from a chapter reloads it with current
 * progress. A tap on a paid chapter is refused unless CommonParams.isBuy is set. In study mode, a
 * background Cversion check may first offer a dialog to restart a chapter whose questions changed.
 * onItemChapterClick then picks QuestionActivity or PracticeActivity from the chapter's record id
 * and rate, building the intent in the shared intent field.
 */
package com.taldano.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.ZjlxAdapter;
import com.taldano.tiku.bean.TkChapter;
import com.taldano.tiku.engine.Cversion;
import com.taldano.tiku.engine.inter.TkChapterEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

import java.util.List;

public class ZjlxActivity extends Baseactivity {

	private int questionstate;
	private int questionname;
	public ListView my_zjlx_list;
	private ImageView imageView1;
	private LinearLayout ll_pb_load;
	private TextView tv_center, tv_ll_loading;
	/**
	 * Set on the first pause, so every later resume plays the backwards animation instead of the
	 * forward one used in onCreate.
	 */
	private boolean transition = false;
	private LinearLayout info_show_no_net;
	private ImageButton ib_left;
	/**
	 * Reused for each launch. onItemChapterClick sets it, and so does the restart choice in the
	 * update dialog.
	 */
	private Intent intent;
	/**
	 * Read from the isStudy extra, -1 if absent. A value of 1 adds the update check before a
	 * chapter opens and 0 changes the title. The value is also passed to the adapter and to the
	 * next screen.
	 */
	private int isStudy;
	private TextView info_show_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zjlx);
		SystemUtils.activity = this;
		getTransmitData();
		init();

		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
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
	protected void onResume() {
		// Fetching here rather than in onCreate reloads the list each time the screen returns to
		// the front, including after a chapter screen closes.
		if (NetUtil.checkNetWork(this)) {
			getNetWorkData();
		} else {
			ll_pb_load.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}

		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(this, "zjlx");
		super.onResume();
	}

	private void getTransmitData() {
		questionstate = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionname = getIntent().getIntExtra("QUESTIONNAME", -1);
		isStudy = getIntent().getIntExtra("isStudy", -1);
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(this, "zjlx");
		super.onPause();
	}

	private void getNetWorkData() {
		// Shown here so that a retry from the no-network view also shows progress.
		ll_pb_load.setVisibility(View.VISIBLE);
		new HttpTask<String, List<TkChapter>>(this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected List<TkChapter> doInBackground(String... params) {
				TkChapterEngine engine = BeanFactory.getClass(TkChapterEngine.class);
				return engine.jsonTkChapter(CommonParams.UUID, CommonParams.subjectId);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<TkChapter> entity) {
				if (entity != null && entity.size() != 0) {
					loadViewData(entity);
				} else {
					ll_pb_load.setVisibility(View.GONE);
					loadNoQuestionInfo(getWindow());
				}
			}

		}.executeProxy();
	}

	private void loadViewData(final List<TkChapter> result) {
		ZjlxAdapter adapter = new ZjlxAdapter(this, result, isStudy);
		my_zjlx_list.setAdapter(adapter);
		ll_pb_load.setVisibility(View.GONE);

		my_zjlx_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Free state 0 marks a paid chapter, which opens only when CommonParams.isBuy is
				// true.
				if (result.get(position).getFreeState() == 0 && !CommonParams.isBuy) {
					MToast.showToast(ZjlxActivity.this, getString(R.string.chapter_not_free));
				} else {
					final TkChapter tkChapter = result.get(position);
					final int chapterId = tkChapter.getChapterId();
					if (isStudy == 1) {
						checkQuestionUpdate(chapterId, tkChapter);
					} else {
						onItemChapterClick(tkChapter, chapterId);
					}
				}
			}
		});
	}

	/**
	 * Record id 0 means the chapter was never started, so QuestionActivity opens with the incoming
	 * question state. Otherwise the saved timer (default 1800) and position (default 0) are
	 * loaded. A rate above 80 opens PracticeActivity with the incoming state, and a lower rate
	 * resumes QuestionActivity with state 0; for example, rate 80 resumes QuestionActivity while
	 * rate 81 opens PracticeActivity.
	 */
	private void onItemChapterClick(TkChapter tkChapter, int chapterId) {
		CommonParams.state = chapterId;
		int recordId = tkChapter.getRecordId();
		int changeTime = SharePrefUtil.getInt(ZjlxActivity.this, CommonParams.UUID + chapterId, -1);
		int percent = tkChapter.getRate();

		intent = new Intent(ZjlxActivity.this, QuestionActivity.class);
		if (recordId == 0) {// 没有做过考试
			intent.putExtra("QUESTIONSTATE", questionstate);
		} else {
			if (percent > 80) {
				intent = new Intent(ZjlxActivity.this, PracticeActivity.class);
			}
			CommonParams.RECORDID = recordId;
			// Keys combine the user's UUID and the chapter id, with _time and _current suffixes.
			CommonParams.CHANGETIME = SharePrefUtil.getInt(ZjlxActivity.this, CommonParams.UUID + chapterId + "_time", 1800);
			int currentPosition = SharePrefUtil.getInt(ZjlxActivity.this, CommonParams.UUID + chapterId + "_current", 0);
			intent.putExtra("CURRENTPOSITION", currentPosition);
			if (percent > 80) {
				intent.putExtra("QUESTIONSTATE", questionstate);
			} else {
				intent.putExtra("QUESTIONSTATE", 0);
			}
		}
		intent.putExtra("TITLENAME", tkChapter.getChapterName());
		intent.putExtra("QUESTIONNAME", questionname);
		intent.putExtra("isStudy", isStudy);
		startActivity(intent);
	}

	/*** 检测题目更新 */
	public void checkQuestionUpdate(final int chapterId, final TkChapter tkChapter) {
		// Cversion.checkQuestionUpdate returns its answer synchronously as a Bundle, so it runs on
		// a new thread. Only the dialog is posted back with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				Cversion cversion = new Cversion();
				Bundle bundle = cversion.checkQuestionUpdate(String.valueOf(chapterId));
				// A false result means the check itself did not succeed. As when no update is
				// flagged, the chapter then opens through the normal resume path.
				boolean result = bundle.getBoolean("result");
				if (result) {
					boolean isUpdate = bundle.getBoolean("isUpdate");
					if (isUpdate) {// 表示版本需要更新
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils dialogUtils = new DialogUtils(ZjlxActivity.this);
								dialogUtils.setTvText(getString(R.string.question_new_version_choice));
								dialogUtils.setOKText(getString(R.string.again_choice));
								dialogUtils.setCancelText(getString(R.string.continue_answer));
								dialogUtils.setOnTwoClickLinistener(new DialogUtils.OnTwoClickLinistener() {

									@Override
									public void ntkOK() {
										// Restarting opens QuestionActivity without a
										// CURRENTPOSITION extra and without setting
										// CommonParams.RECORDID or CHANGETIME.
										intent = new Intent(ZjlxActivity.this, QuestionActivity.class);
										intent.putExtra("QUESTIONSTATE", questionstate);
										intent.putExtra("TITLENAME", tkChapter.getChapterName());
										intent.putExtra("QUESTIONNAME", questionname);
										intent.putExtra("isStudy", isStudy);
										startActivity(intent);
									}

									@Override
									public void ntkCancel() {
										// Continuing uses the same resume logic as a study-mode
										// tap with no update.
										onItemChapterClick(tkChapter, chapterId);
									}
								});
							}
						});

					} else {
						onItemChapterClick(tkChapter, chapterId);
					}

				} else {
					onItemChapterClick(tkChapter, chapterId);
				}

			}
		}.start();

	}

	private void init() {
		// 左
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// 中间
		tv_center = (TextView) findViewById(R.id.tv_center);
		// isStudy is already set here because onCreate runs getTransmitData before init. 0
		// switches the title text, and other values keep the layout's title.
		if (isStudy == 0) {
			tv_center.setText(getString(R.string.zjcsStringtv_center));
		}

		my_zjlx_list = (ListView) findViewById(R.id.my_zjlx_list);
		ll_pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(R.string.data_loading);
		ll_pb_load.setVisibility(View.VISIBLE);

		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				finish();
			}
		});

	}

}
