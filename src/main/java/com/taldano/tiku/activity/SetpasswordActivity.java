/*
 * Sets the password for the phone in CommonParams and then logs in with it. check() requires both
 * entries to pass Validation.isPassword and to match, and getNetWorkData() then shows the loading
 * pane and runs a background task. That task calls the set-password engine and, only when the
 * server accepts, calls the login engine with the same phone, the new password and the device id,
 * keeping the result in a field of the task. Back on the UI thread the pane is hidden and the
 * message is shown. On success the login state is stored before ResgisterSuccessActivity opens.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.bean.Setpasswordbean;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.engine.inter.SetpasswordEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.Validation;

public class SetpasswordActivity extends Activity {
	public EditText pass1;
	public EditText pass2;
	public RelativeLayout next;
	ImageView left;
	public ImageView back;
	private LinearLayout ll_loading;
	private LinearLayout pb_load;
	/**
	 * Turned true by onPause, so each later onResume plays the back animation rather than the
	 * entry one from onCreate.
	 */
	private boolean transition = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

		left = (ImageView) findViewById(R.id.imageViewset);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				finish();
			}
		});
		pass1 = (EditText) findViewById(R.id.password1);
		pass2 = (EditText) findViewById(R.id.password2);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		next = (RelativeLayout) findViewById(R.id.setpass);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				check();
			}
		});
	}

	@Override
	protected void onResume() {
		if (transition) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(this, "setPassword");
		super.onResume();
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(this, "setPassword");

		super.onPause();
	}

	private void getNetWorkData() {
		ll_loading.setVisibility(View.VISIBLE);
		new HttpTask<String, Setpasswordbean>(this) {
			/** The login with the new password, made once the server has accepted it. */
			LoginBean login;
			/**
			 * 返回 doinbackground 方法返回的内容
			 */
			@Override
			protected Setpasswordbean doInBackground(String... params) {
				SetpasswordEngine engine = BeanFactory
						.getClass(SetpasswordEngine.class);
				String phone = CommonParams.phone;
				String p1 = pass1.getText().toString();
				String p2 = pass2.getText().toString();
				Setpasswordbean setpasswordbean = engine
						.getpass(phone, p1, p2);
				// The login runs on the same background thread right after the server accepts, so
				// the UI thread never waits on it. If the password is rejected or the result is
				// null, login stays null.
				if (setpasswordbean != null && setpasswordbean.isTrue) {
					login = BeanFactory.getClass(LoginEngine.class).getLoginBean(phone, p1,
							SystemUtils.getDeviceId(SetpasswordActivity.this));
				}
				return setpasswordbean;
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
			protected void onPostExecute(Setpasswordbean result) {
				if (result == null) {
					Toast.makeText(SetpasswordActivity.this, "数据解析出错", 2)
							.show();
					ll_loading.setVisibility(View.GONE);
				} else {
					ll_loading.setVisibility(View.GONE);
					if (result.isTrue) {
						Toast.makeText(SetpasswordActivity.this,
								result.getMsg(), 2).show();
						// A failed or skipped login leaves the stored state untouched, but the
						// success screen still opens.
						if (login != null) {
							// The phone recorded here is the one sent to the server, read again
							// from CommonParams.
							CommonParams.setLoginState(login.uuid, CommonParams.phone, login.isTrue);
						}

						Intent intent = new Intent(SetpasswordActivity.this,
								ResgisterSuccessActivity.class);
						startActivity(intent);

					} else {
						Toast.makeText(SetpasswordActivity.this,
								result.getMsg(), 2).show();
					}

				}
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy();
	}

	public void check() {

		String p1 = pass1.getText().toString();
		String p2 = pass2.getText().toString();

		if (!Validation.isPassword(p1)) {

			Toast.makeText(SetpasswordActivity.this, "请至少输入六位密码",
					2).show();
		}

		else if (!Validation.isPassword(p2)) {
			Toast.makeText(SetpasswordActivity.this, "两次输入不一致",
					2).show();
		}

		else {
			// Both fields have passed the format check, so the only case left is a mismatch, such
			// as two valid but different entries. It gets the same toast as an invalid repeat.
			if (p1.equals(p2)) {
				getNetWorkData();
			} else {
				Toast.makeText(SetpasswordActivity.this, "两次输入不一致",
						2).show();
			}
		}

	}

}
