/*
 * Lets a user change their password. Three fields hold the old password, the new one and its
 * repeat. Tapping the next view runs check(), which validates the input before getNetWorkData()
 * sends all three with CommonParams.phone through the password-reset engine on a background task.
 * On success the server message is shown and LoginActivity is started; on failure only the message
 * is shown. The transition flag, set in onPause, makes every resume after the first play the back
 * animation instead of the entry one set in onCreate.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.Passwordresetbean;
import com.taldano.tiku.engine.inter.PasswprdresetEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.Validation;

public class SetPassActivity extends Activity {
	private EditText oldPass;
	private EditText newPass;
	private EditText newPassAgain;
	private RelativeLayout next;
	private ImageView left;
	private ImageView back;
	private LinearLayout pb_load;
	/**
	 * Stays false until the first pause, so the first onResume keeps the entry animation from
	 * onCreate. For example, leaving for LoginActivity and coming back sets it true, and the
	 * return plays tran_pre_in/out.
	 */
	private boolean transition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_reset);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		left = (ImageView) findViewById(R.id.iv_reset_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View click) {
				finish();

			}
		});

		oldPass = (EditText) findViewById(R.id.pass11);

		newPass = (EditText) findViewById(R.id.pass12);
		newPassAgain = (EditText) findViewById(R.id.pass13);
		next = (RelativeLayout) findViewById(R.id.setpass13);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				check();

			}
		});

		pb_load = (LinearLayout) findViewById(R.id.ll_loading);

	}

	@Override
	protected void onResume() {
		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(this, "setPass");
		super.onResume();
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(this, "setPass");
		super.onPause();
	}

	private void getNetWorkData() {
		new HttpTask<String, Passwordresetbean>(this) {
			/**
			 * 返回 doinbackground 方法返回的内容
			 */
			@Override
			protected Passwordresetbean doInBackground(String... params) {

				PasswprdresetEngine engine = BeanFactory
						.getClass(PasswprdresetEngine.class);
				// The phone comes from shared static state, not from this screen, so it must
				// already be set before the reset is sent.
				String phone = CommonParams.phone;
				String p1 = oldPass.getText().toString();
				String p2 = newPass.getText().toString();
				String p3 = newPassAgain.getText().toString();
				Log.d("男4", phone);

				return engine
						.getpasswordreset(phone, p1, p2, p3);
			}

			/**
			 * 后台方法处理之前预处理
			 */
			@Override
			protected void onPreExecute() {
			}

			/**
			 * 后台方法执行之后结果显示
			 */
			@Override
			protected void onPostExecute(Passwordresetbean result) {
				// A null result is reported as a parse error, and only this branch hides the
				// loading pane.
				if (result == null) {
					Toast.makeText(SetPassActivity.this, "数据解析出错", 2).show();
					pb_load.setVisibility(View.GONE);
				} else {
					if (result.isTrue) {
						Toast.makeText(SetPassActivity.this, result.getMsg(), 2)
								.show();

						// This activity is not finished, so pressing back on the login screen
						// returns here.
						Intent intent = new Intent(SetPassActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(SetPassActivity.this, result.getMsg(), 2)
								.show();
					}

				}
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy();
	}

	/**
	 * Only the old and the new password go through Validation.isPassword; the repeat is sent
	 * without a check or a comparison with the new one.
	 */
	public void check() {

		String p2 = newPass.getText().toString();
		String p3 = newPassAgain.getText().toString();
		String p1 = oldPass.getText().toString();

		// Checks stop at the first failing field, so each tap shows at most one toast. The request
		// runs only when both the old and the new password pass.
		if (!Validation.isPassword(p1)) {

			Toast.makeText(SetPassActivity.this, "请输入六位原始密码", 2)
					.show();
		}

		else if (!Validation.isPassword(p2)) {
			Toast.makeText(SetPassActivity.this, "请输入六位密码", 2)
					.show();
		}

		else {

			getNetWorkData();

		}

	}
}
