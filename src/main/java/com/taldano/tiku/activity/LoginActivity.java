/*
 * Takes an account name and password, checks their format, then authenticates in the background
 * and on success opens SingleCourseActivity. init binds the views and, when the ISCHECK flag is
 * set, prefills both fields from SharePrefUtil; the checkbox rewrites that flag on every toggle.
 * check runs the format tests and the network test in order, and only when all pass starts
 * getNetWorkData. Its HttpTask reads the fields again, adds the device id and calls the
 * LoginEngine. A success is cached when remembering is on and stored in CommonParams; a rejection
 * sets the UUID back to guest.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.bean.loginCache;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.Validation;

public class LoginActivity extends Activity {
	public TextView findPassword;
	public RelativeLayout back, login, register;
	public CheckBox rememberPassword;
	public EditText pwd, pass, user;
	public SharedPreferences sp;
	NetUtil httpClient;
	private LinearLayout pb_load;
	private RelativeLayout rl_login_animation;
	private boolean transition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		// The entry slides up; onPause asks for the reverse pair.
		overridePendingTransition(R.anim.bottom_to_top_in,
				R.anim.bottom_to_top_out);
	}

	public void init() {
		pb_load = (LinearLayout) findViewById(R.id.ll_login_load);
		register = (RelativeLayout) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
		rememberPassword = (CheckBox) findViewById(R.id.jizhumima);
		user = (EditText) findViewById(R.id.editTextuser);
		pwd = (EditText) findViewById(R.id.editTextpwd);
		// Prefill happens only when ISCHECK is true; USER_NAME and PASSWORD fall back to empty
		// strings when absent.
		if (SharePrefUtil.getBoolean(this, "ISCHECK", false)) {
			rememberPassword.setChecked(true);
			user.setText(SharePrefUtil.getString(this, "USER_NAME", ""));
			pwd.setText(SharePrefUtil.getString(this, "PASSWORD", ""));
		}

		rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the flag is written on a toggle; the credentials themselves are saved only
				// after a successful login with the box checked.
				if (rememberPassword.isChecked()) {
					Toast.makeText(LoginActivity.this, "已记住密码", 2)
							.show();
					SharePrefUtil.saveBoolean(LoginActivity.this, "ISCHECK",
							true);
				} else {
					SharePrefUtil.saveBoolean(LoginActivity.this, "ISCHECK",
							false);
				}

			}
		});
		findPassword = (TextView) findViewById(R.id.findpassword);
		findPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindActivity.class);
				startActivity(intent);
			}
		});
		login = (RelativeLayout) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check();
			}
		});
	}

	@Override
	protected void onResume() {
		SdkStatis.resumeStatistics(LoginActivity.this, "login");
		super.onResume();
	}

	@Override
	protected void onPause() {
		SdkStatis.pauseStatistics(LoginActivity.this, "login");
		// This is requested on every pause, not only when the screen finishes.
		overridePendingTransition(R.anim.top_to_bottom_out,
				R.anim.top_to_bottom_in);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getNetWorkData() {
		pb_load.setVisibility(View.VISIBLE);
		new HttpTask<String, LoginBean>(LoginActivity.this) {
			@Override
			protected LoginBean doInBackground(String... params) {
				LoginEngine engine = BeanFactory.getClass(LoginEngine.class);
				// The fields are read when the task runs, and the device id from SystemUtils is
				// sent along with them.
				String username = user.getText().toString();
				String password = pwd.getText().toString();
				String devidceId = SystemUtils.getDeviceId(LoginActivity.this);
				return engine.getLoginBean(username, password,
						devidceId);
			}

			@Override
			protected void onPostExecute(LoginBean result) {
				// Hidden before any branch, so the overlay clears on both failure and success.
				pb_load.setVisibility(View.GONE);
				// A null result counts as a connection failure; it returns early and leaves
				// CommonParams.UUID unchanged.
				if (result == null) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.net_connect_fail),
							2).show();
					return;
				}
				if (result.isTrue) {// 登陆成功
					// The cache stores the typed name, the typed password and the UUID the server
					// returned, all under the remember flag.
					if (rememberPassword.isChecked()) {
						String username = user.getText().toString();
						String password = pwd.getText().toString();
						loginCache cache = new loginCache(username, password,
								result.uuid, true);
						SharePrefUtil.setLoginCache(LoginActivity.this, cache);
					}
					Toast.makeText(LoginActivity.this, result.getMsg(),
							2).show();
					// 信息放到公共类里面
					CommonParams.setLoginState(result.uuid, user.getText()
							.toString(), true);
					// Login state is set in CommonParams before the next screen starts, and
					// finish() keeps this screen out of the back stack.
					Intent intent = new Intent(LoginActivity.this,
							SingleCourseActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Any rejected login resets UUID to "guest", so an earlier session's UUID is
					// not kept.
					CommonParams.UUID = "guest";
					Toast.makeText(LoginActivity.this, result.msg,
							2).show();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy();
	}

	public boolean check() {
		boolean result = false;
		String username = user.getText().toString();
		String password = pwd.getText().toString();

		// The name must pass either the email test or the phone test. The password format is
		// checked next and the network last, and each failure shows a single toast and stops
		// there.
		if (Validation.isEmail(username) || Validation.isTelphone(username)) {
			if (Validation.isPassword(password)) {
				if (NetUtil.checkNetWork(this)) {
					getNetWorkData();
				} else {
					Toast.makeText(this,
							getString(R.string.no_net_work_lianjie),
							2).show();
				}
				// 没有网络就提醒用户有网络的情况下进行登陆
			} else {
				Toast.makeText(this, "密码格式不正确", 2).show();
			}
		} else {
			Toast.makeText(this, "请输入正确的用户名", 2).show();
		}
		return result;
	}

}
