/*
 * Settings screen: init() binds the five clickable views, and initevent() routes all of them to
 * the single onClick switch, so init must run first. The rows open the password-change, about and
 * feedback screens, and the back image finishes the screen. The update row calls submitVersion(),
 * which asks the server about the installed version on a background task. It then either reports
 * that there is no new version or opens the returned update link.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;

/**
 * 设置
 */
public class SetingActivity extends Activity implements View.OnClickListener {

	private LinearLayout repassword;
	private LinearLayout about;
	private LinearLayout question;
	private LinearLayout update;
	private ImageView iv_set_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		initevent();
	}

	public void init() {
		repassword = (LinearLayout) findViewById(R.id.seting_resetpasswprd);
		about = (LinearLayout) findViewById(R.id.seting_about);
		question = (LinearLayout) findViewById(R.id.seting_question);
		update = (LinearLayout) findViewById(R.id.seting_update);
		iv_set_back = (ImageView) findViewById(R.id.iv_set_back);
	}

	public void initevent() {
		repassword.setOnClickListener(this);
		about.setOnClickListener(this);
		question.setOnClickListener(this);
		update.setOnClickListener(this);
		iv_set_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "seting");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "seting");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_set_back:
			this.finish();
			break;
		// Password change depends on CommonParams.isLogin; a logged-out user only gets a toast,
		// and no screen opens.
		case R.id.seting_resetpasswprd:
			if (CommonParams.isLogin) {
				intent = new Intent(SetingActivity.this, SetPassActivity.class);
				startActivity(intent);
			}else {
				MToast.showToast(SetingActivity.this, "您还没有登录，请登录呀，亲");
			}
			break;
		case R.id.seting_about:
			intent = new Intent(SetingActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.seting_question:
			intent = new Intent(SetingActivity.this, YhtwFkActivity.class);
			startActivity(intent);
			break;
		case R.id.seting_update:
			submitVersion();
			break;
		}
	}

	/**
	 * 检查软件版本
	 */
	private void submitVersion() {
		// Read on the UI thread and captured as final so the background task can send it.
		final String currentVersion = SystemUtils.getCurrentVersion(this);
		new HttpTask<String, Bundle>(this) {
			/**
			 * 返回 doinbackground 方法返回的内容
			 */
			@Override
			protected Bundle doInBackground(String... params) {
				SubmitAnswerEngine engine = BeanFactory
						.getClass(SubmitAnswerEngine.class);
				// 提交版本
				return engine.SubmitVersion(currentVersion);
			}

			@Override
			protected void onPostExecute(Bundle result) {
				// A null Bundle ends silently. Otherwise flag 0 means the app is up to date; any
				// other value, for example 1, reads updateUrl and hands it to whatever app handles
				// ACTION_VIEW for that URI.
				if (result != null) {
					// The cast unboxes the Integer stored under flag, so the Bundle must hold that
					// key with an Integer value.
					int flag = (Integer) result.get("flag");
					if (flag == 0) {
						// 提示当前已经是最新版本
						MToast.showToast(SetingActivity.this.getApplicationContext(), getString(R.string.no_new_version));
					} else {
						String updateUrl = (String) result.get("updateUrl");
						Uri uri = Uri.parse(updateUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						super.onPostExecute(result);
					}
				}
			}
		}.execute();
	}
}
