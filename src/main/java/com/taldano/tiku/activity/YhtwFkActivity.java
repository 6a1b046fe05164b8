/*
 * Collects a feedback text from the user and sends it to the server in the background. Tapping the
 * submit view first checks that the text box is not empty. It then shows a loading panel and
 * starts a HttpTask that calls SubmitproEngine.submitFeedback off the UI thread. When that
 * returns, a toast reports the outcome, the panel is hidden, the settings screen is started and
 * this screen closes. Statistics are resumed and paused with the lifecycle under the key yhtwFk.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.SubmitproEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;

/**
 * 意见、问题反馈
 * 
 */
public class YhtwFkActivity extends Activity implements View.OnClickListener {

	private TextView tv_yhtw_info;
	private EditText et_yhtw_submit_info;
	private TextView tv_yhtw_submit;
	private LinearLayout ll_loading;
	private ImageView iv_yhtw_back;
	private TextView tv_yhtw_title;
	private boolean isYhtw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tw_yhfk);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "yhtwFk");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SdkStatis.pauseStatistics(this, "yhtwFk");
	}

	/**
	 * Binds the views the screen uses and sends both taps to onClick. It must run after
	 * setContentView, or findViewById finds none of the layout's views.
	 */
	private void init() {
		et_yhtw_submit_info = (EditText) findViewById(R.id.et_yhtw_submit_info);
		tv_yhtw_submit = (TextView) findViewById(R.id.tv_yhtw_submit);
		iv_yhtw_back = (ImageView) findViewById(R.id.iv_yhtw_back);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_yhtw_submit.setOnClickListener(this);
		iv_yhtw_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View click) {
		switch (click.getId()) {
		case R.id.iv_yhtw_back:
			finish();
			break;
			
		case R.id.tv_yhtw_submit:
			submitWt();
			break;
			
		default:
			break;
		}

	}

	private void submitWt() {
		// TextUtils.isEmpty treats null and zero-length text as empty, so text made only of spaces
		// still passes and is sent.
		if(!TextUtils.isEmpty(et_yhtw_submit_info.getText())){
			submitData();
		}else {
			MToast.showToast(getApplicationContext(), "问题不能为空");
		}
	}

	private void submitData() {
		ll_loading.setVisibility(View.VISIBLE);
		new HttpTask<String, Boolean>(this) {
			@Override
			protected Boolean doInBackground(String... params) {
				SubmitproEngine sproEngine = BeanFactory.getClass(SubmitproEngine.class);
				return sproEngine.submitFeedback(et_yhtw_submit_info.getText().toString());
			}

			@Override
			protected void onPostExecute(Boolean res) {
				// res is unboxed here. Either way the settings screen opens next and this one
				// finishes.
				if(res){
					MToast.showToast(getApplicationContext(), "提交成功");
				}else{
					MToast.showToast(getApplicationContext(), "提交失败");
				}
				ll_loading.setVisibility(View.GONE);
				Intent intent = new Intent(YhtwFkActivity.this,SetingActivity.class);
				startActivity(intent);
				finish();
			}
		}.executeProxy();
	}

}
