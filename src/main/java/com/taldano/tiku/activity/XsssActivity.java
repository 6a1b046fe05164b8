/*
 * Instruction screen shown before a practice session. It adds three section descriptions (single
 * choice, multiple choice, true/false) to the middle layout. It shows a tick icon that mirrors a
 * boolean stored in shared preferences under "ll_des_bottom". The OK button opens QuestionActivity
 * and passes on the QUESTIONSTATE and QUESTIONNAME values this screen received in its intent.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.ui.DescriptionOptionItem;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XsssActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_middle_des, ll_des_bottom;// 中间标题
	private TextView tv_xsss_ok;
	private ImageView iv_menu_left, iv_ischoice;
	private int questionstate;
	private int questionname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsss);
		// The extras are read first; init() must run before setLinistener() and setData(), because
		// both use the views that init finds.
		getTransmitData();
		init();
		setLinistener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(XsssActivity.this, "xsss");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(XsssActivity.this, "xsss");
	}

	/**
	 * 获取传递的数据
	 */
	private void getTransmitData() {
		// Both values are only handed on unchanged to QuestionActivity; each is -1 when its extra
		// is missing.
		questionstate = this.getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionname = this.getIntent().getIntExtra("QUESTIONNAME", -1);
	}

	private void setData() {
		DescriptionOptionItem doi1 = new DescriptionOptionItem(this);
		// These three sections are added in the order they appear; doi3 is the last item, where
		// setLineGone is called.
		doi1.setDescriptionText("一.【单选】",
				"(以下备选项答案中只有一项最符合题目要求，不选、错选均不得分。)");
		DescriptionOptionItem doi2 = new DescriptionOptionItem(this);
		doi2.setDescriptionText("二.【多选】",
				"(以下备选项中有两项或两项以上符合题目要求，多选、少选、错选均不得分。)");
		DescriptionOptionItem doi3 = new DescriptionOptionItem(this);
		doi3.setDescriptionText("三.【判断】", "(每小题答题正确的得1分，答题错误的倒扣0.5分，不答题的不得分也不倒扣分。)");
		doi3.setLineGone();
		ll_middle_des.addView(doi1);
		ll_middle_des.addView(doi2);
		ll_middle_des.addView(doi3);
	}

	private void setLinistener() {
		tv_xsss_ok.setOnClickListener(this);
		iv_menu_left.setOnClickListener(this);
		ll_des_bottom.setOnClickListener(this);
	}

	/**
	 * 界面初始化
	 */
	private void init() {
		ll_middle_des = (LinearLayout) findViewById(R.id.ll_middle_des);
		ll_des_bottom = (LinearLayout) findViewById(R.id.ll_des_bottom);
		tv_xsss_ok = (TextView) findViewById(R.id.tv_xsss_ok);
		iv_menu_left = (ImageView) findViewById(R.id.iv_menu_left);
		iv_ischoice = (ImageView) findViewById(R.id.iv_ischoice);
		// A missing key counts as false, so the tick icon is changed only when the flag was saved
		// before; otherwise the layout's default icon stays.
		if (SharePrefUtil.getBoolean(this, "ll_des_bottom", false)) {
			iv_ischoice.setBackgroundResource(R.drawable.answer_check_true);
		}
	}

	/**
	 * 获取当前科目的题目
	 */
	private void getNetWorkData() {
		// The request parameters are fixed when the task is built: sign is "znts" and the id is
		// the subject id held in CommonParams at that moment.
		new HttpTask<String, List<Question>>(XsssActivity.this) {
			private String sign = "znts";
			private int id = CommonParams.subjectId;
			private int nStatus = 0;

			@Override
			protected List<Question> doInBackground(String... params) {
				QuestionEngine questionEngine = BeanFactory
						.getClass(QuestionEngine.class);
				return questionEngine.jsonQuestion(XsssActivity.this,
						CommonParams.UUID, sign, id);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<Question> result) {
				if (result == null) {
					Toast.makeText(XsssActivity.this, "当前无题目",
							2).show();
				} else {
					// 对集合进行排序
					Collections.sort(result, new Comparator() {
						@Override
						public int compare(Object lhs, Object rhs) {
							int lhsType = ((Question) lhs).getType();
							int rhsType = ((Question) rhs).getType();
							return new Integer(lhsType).compareTo(rhsType);
						}
					});
				}
			}
		}.executeProxy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu_left:
			finish();
			break;
		case R.id.ll_des_bottom:
			// Turning the option off removes the key instead of saving false; because the read
			// default is false, the result is the same.
			if (SharePrefUtil.getBoolean(this, "ll_des_bottom", false)) {
				SharePrefUtil.removeKey(this, "ll_des_bottom");
				// The icon follows the stored flag: init shows it on startup, a click changes it.
				iv_ischoice.setBackgroundResource(R.drawable.answer_check_false);
			} else {
				SharePrefUtil.saveBoolean(this, "ll_des_bottom", true);
				iv_ischoice.setBackgroundResource(R.drawable.answer_check_true);
			}
			break;
		case R.id.tv_xsss_ok:
			 Intent intent = new Intent(this,QuestionActivity.class);
			 intent.putExtra("QUESTIONSTATE", questionstate);
			 intent.putExtra("QUESTIONNAME", questionname);
			 // This screen does not finish, so going back from QuestionActivity returns here.
			 startActivity(intent);
			break;
		}
	}
}
