/*
 * Lists exam papers for the current subject and opens the chosen one, either fresh or resumed from
 * a saved record. onCreate reads two int extras and binds the views. It then either fetches the
 * list through ZtylEngine in a HttpTask or shows the base class's no-network view. A null or empty
 * result shows the no-question view instead. A tapped row stores its exam id in CommonParams.state
 * and looks up a saved record id in SharedPreferences; this picks QuestionActivity for a new exam,
 * or PracticeActivity with the saved timer and position.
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

import com.taldano.calc.utils.SysApplication;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.ZTYLAdapter;
import com.taldano.tiku.bean.Ztyl;
import com.taldano.tiku.engine.inter.ZtylEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

import java.util.List;

public class ZTYLActivty extends Baseactivity {
	private int questionstate;
	private int questionname;
	public ListView my_ztyl_list;
	private ImageView left;
	private ImageView imageViewztyl;
	private TextView center;
	private LinearLayout pb_load;

	private ZTYLAdapter adapter;
	/**
	 * Set on the first pause, so every later resume plays the backwards animation instead of the
	 * forward one used in onCreate.
	 */
	private boolean transition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ztyl1);
		SysApplication.getInstance().addActivity(this);
		SystemUtils.activity = this;
		getTransmitData();
		init();
		if (NetUtil.checkNetWork(this)) {
			getNetWorkData();
		} else {
			pb_load.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

	}

	/**
	 * Overrides the Baseactivity hook for the no-network view and re-runs the fetch.
	 */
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
		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(this, "ztyl");
		super.onResume();
	}

	private void getTransmitData() {
		// -1 stands for a missing extra. Both values are only passed on to the next screen.
		questionstate = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionname = getIntent().getIntExtra("QUESTIONNAME", -1);
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(this, "ztyl");
		super.onPause();
	}

	private void getNetWorkData() {
		new HttpTask<String, List<Ztyl>>(this) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected List<Ztyl> doInBackground(String... params) {
				ZtylEngine engine = BeanFactory.getClass(ZtylEngine.class);
				return engine.jsonZtyl(CommonParams.UUID,
						CommonParams.subjectId);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<Ztyl> entity) {
				// A null list and an empty list are treated alike and shown as having no
				// questions.
				if (entity != null && entity.size() != 0) {
					loadViewData(entity);
				} else {
					pb_load.setVisibility(View.GONE);
					loadNoQuestionInfo(getWindow());
				}
			}

		}.executeProxy();
	}

	private void loadViewData(final List<Ztyl> result) {
		
		adapter = new ZTYLAdapter(this, result);
		my_ztyl_list.setAdapter(adapter);
		pb_load.setVisibility(View.GONE);
		my_ztyl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				int examId = result.get(position).getExamId();
				// Preference keys combine CommonParams.UUID with the exam id. The _time and
				// _current suffixes hold the saved timer and position, and -1 means nothing was
				// saved.
				int recordId = SharePrefUtil.getInt(ZTYLActivty.this, CommonParams.UUID+ examId, -1);
				CommonParams.state = examId;

				Intent intent;
				if (recordId == -1) {// 没有做过考试
					intent = new Intent(ZTYLActivty.this, QuestionActivity.class);
				} else {
					intent = new Intent(ZTYLActivty.this,PracticeActivity.class);
					// The record id and timer reach the next screen through static CommonParams
					// fields, not through intent extras.
					CommonParams.RECORDID = recordId;
					CommonParams.CHANGETIME = SharePrefUtil.getInt(
							ZTYLActivty.this, CommonParams.UUID + examId+ "_time", -1);
					int currentPosition = SharePrefUtil.getInt(
							ZTYLActivty.this, CommonParams.UUID + examId+ "_current", -1);
					intent.putExtra("CURRENTPOSITION", currentPosition);
					intent.putExtra("QUESTIONSTATE", 0);
				}

				intent.putExtra("QUESTIONSTATE", questionstate);
				intent.putExtra("TITLENAME", result.get(position).getExamName());
				intent.putExtra("QUESTIONNAME", questionname);

				startActivity(intent);

			}
		});

	}

	/**
	 * Shows the loading panel at once. loadViewData hides it again, and so do the empty-result and
	 * no-network branches.
	 */
	private void init() {
		// 左
		left = (ImageView) findViewById(R.id.imageViewztyl);
		// 中间
		center = (TextView) findViewById(R.id.ztyl_center);

		my_ztyl_list = (ListView) findViewById(R.id.my_ztyl__list);
		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		pb_load.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				finish();
			}
		});

	}

}
