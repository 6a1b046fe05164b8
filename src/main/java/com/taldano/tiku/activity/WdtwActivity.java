/*
 * Screen for writing a question (title plus body) or a follow-up (body only) and sending it to the
 * server. Intent extras choose the mode and target: "show" decides whether the title row is
 * visible and required, "questionId" and "id" are passed to the submit call, and "jump" decides
 * whether the list screen opens afterwards. A tap on submit runs the validation in submitWdtw,
 * then submitData shows the loading panel and runs the engine call on an HttpTask. When that call
 * returns, the result toast is shown, the keyboard is toggled, the loading panel is hidden and the
 * activity closes, whether the call succeeded or failed.
 */
package com.taldano.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.SubmitproEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;

/**
 * 我的提问
 */
public class WdtwActivity extends Baseactivity implements View.OnClickListener {
	private ImageView iv_wdtw_back;
	private EditText et_wdtw_submit_title_info;
	private EditText et_wdtw_submit_info;
	private TextView tv_wdtw_submit;
	private LinearLayout ll_loading;
	private LinearLayout ll_title_show;
	private FrameLayout gl_gone_key;

	private int questionId = -1;// 题目的Id
	private boolean jump; // 是否继续跳转
	/**
	 * Follow-up target read from the "id" extra; it stays -1 when the caller sends no "id", as the
	 * empty-list button in WdtwListShowActivity does.
	 */
	private int followUpId = -1;
	private boolean show = true; // 是否显示标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdtw);
		questionId = getIntent().getIntExtra("questionId", -1);
		jump = getIntent().getBooleanExtra("jump", false);
		show = getIntent().getBooleanExtra("show", true);
		followUpId = getIntent().getIntExtra("id", -1);
		// The extras must be read before init(), because init hides the title row using the value
		// of show.
		init();
		startTimer();
		setOnLinistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(WdtwActivity.this, "wdtw");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(WdtwActivity.this, "wdtw");
	}

	private void setOnLinistener() {
		iv_wdtw_back.setOnClickListener(this);
		et_wdtw_submit_title_info.setOnClickListener(this);
		tv_wdtw_submit.setOnClickListener(this);
		gl_gone_key.setOnClickListener(this);
	}

	private void init() {
		iv_wdtw_back = (ImageView) findViewById(R.id.iv_wdtw_back);
		et_wdtw_submit_title_info = (EditText) findViewById(R.id.et_wdtw_submit_title_info);
		et_wdtw_submit_info = (EditText) findViewById(R.id.et_wdtw_submit_info);
		tv_wdtw_submit = (TextView) findViewById(R.id.tv_wdtw_submit);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_title_show = (LinearLayout) findViewById(R.id.ll_title_show);
		gl_gone_key = (FrameLayout) findViewById(R.id.gl_gone_key);
		// 判断标题隐藏显示
		if (!show) {
			ll_title_show.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wdtw_back:
			finish();
			break;
		case R.id.tv_wdtw_submit:
			submitWdtw();
			break;
		case R.id.gl_gone_key:
			showKey();
			break;
		}
	}

	/**
	 * 切换键盘显示
	 */
	private void showKey() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state, so the same call shows a hidden
		// keyboard and hides a visible one.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 发送提问
	 */
	private void submitWdtw() {
		// 是否跟随标题提问
		if (show) {// 标题提问
			// 判断标题和发送
			if (TextUtils.isEmpty(et_wdtw_submit_title_info.getText())
					|| TextUtils.isEmpty(et_wdtw_submit_info.getText())) {
				MToast.showToast(getApplicationContext(), "请输入信息");
			} else {
				submitData();
			}
		} else {// 跟随提问
			// In follow-up mode the title row is hidden, so only the body text is required.
			if (!TextUtils.isEmpty(et_wdtw_submit_info.getText())) {
				submitData();
			} else {
				MToast.showToast(getApplicationContext(), "请输入信息");
			}
		}

	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		// 加载框
		ll_loading.setVisibility(View.VISIBLE);
		// 提交数据
		new HttpTask<String, Boolean>(this) {

			@Override
			protected Boolean doInBackground(String... params) {
				SubmitproEngine submitproEngine = BeanFactory
						.getClass(SubmitproEngine.class);
				// Both fields are always sent; in follow-up mode the hidden title field is usually
				// empty and is passed as an empty string.
				return submitproEngine.getSubmitprobean(questionId,
						et_wdtw_submit_title_info.getText().toString(),
						et_wdtw_submit_info.getText().toString(),
						CommonParams.CHANGETITLENAME, followUpId);
			}

			@Override
			protected void onPostExecute(Boolean b) {
				if (b) {
					MToast.showToast(getApplicationContext(), "提交成功");
				} else {
					MToast.showToast(getApplicationContext(), "提交失败");
				}
				// Flips the keyboard state before the screen closes, so a keyboard still open from
				// typing is dismissed.
				showKey();
				ll_loading.setVisibility(View.GONE);
				// With jump set, a fresh list screen replaces this one; the callers that set jump
				// finish their own list screen first, so the new list is loaded again and includes
				// the new entry.
				if (jump) {
					Intent intent = new Intent(WdtwActivity.this,
							WdtwListShowActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}.executeProxy();
	}

}
