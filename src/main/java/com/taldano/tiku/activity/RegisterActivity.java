/*
 * Registers a phone number through an SMS code in two round trips. Tapping the code label checks
 * the network and the number, then getSms runs getSmsCode on a worker thread and posts the string
 * result to handler. On "true", handler starts a 60-second MyCount and sets isGetSmsCode. Tapping
 * confirm runs valCode, which needs that flag and a 6-digit code, then checks the code on the
 * server in another thread and posts the result to checkCodeHandler. On "true" the number goes
 * into CommonParams.phone and SetpasswordActivity opens.
 */
package com.taldano.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.utils.JkHttpClient;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.Validation;

public class RegisterActivity extends Baseactivity implements View.OnClickListener{
	private JkHttpClient jkHttpClient;
	private static final int GET_CODE = 1;// 获取验证码
	/**
	 * REGISTER has the same value as GET_CODE; both handlers only test arg1 against GET_CODE.
	 */
	private static final int REGISTER = 1;// 注册
	private static final String RESULTKEY = "result";// Handler key
	private static final String RESULTKEY1 = "result";// Handler key

	private LinearLayout pb_load;
	/* header */
	private ImageButton headerBackBtn;
	protected ImageButton headerExitBtn;
	private RelativeLayout ConfirmBtn;
	private EditText MobileTxt;
	private EditText CodeTxt;
	private ImageButton login;
	/* codeView */
	protected TextView codeView;
	ImageView left;

	/**
	 * Set from the phone field each time valCode runs and read by checkCodeHandler when the check
	 * succeeds; the locals of the same name in onClick and getSms do not touch it.
	 */
	private String mobible;
	private MyCount myCount;
	/**
	 * Becomes true only after the server reports a sent code or a passed check; getSms resets it
	 * to false before each new request, so confirm is refused while a send is pending or after a
	 * send failed.
	 */
	private boolean isGetSmsCode = false;

	// 获取验证码handler
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			pb_load.setVisibility(View.GONE);
			if (msg.arg1 == GET_CODE) {
				// Bundle.getString also returns the default when the stored value is null, so a
				// null response shows the net_work_wending text; any text other than "true" is
				// shown as the error.
				String res = bundle.getString(RESULTKEY, getString(R.string.net_work_wending));
				if (res.equals("true")) {
					myCount = new MyCount(60000, 1000);
					myCount.start();
					Toast.makeText(RegisterActivity.this, "验证码已经发送成功！",
							2).show();
					isGetSmsCode = true;
				} else {
					codeView.setText("获取验证码");
					codeView.setOnClickListener(RegisterActivity.this);
					Toast.makeText(RegisterActivity.this, res,
							2).show();
				}
			}

		};
	};

	// 验证验证码handler
	private Handler checkCodeHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			pb_load.setVisibility(View.GONE);
			if (msg.arg1 == GET_CODE) {
				String res = bundle.getString(RESULTKEY, getString(R.string.net_work_wending));
				if (res.equals("true")) {

					Toast.makeText(RegisterActivity.this, "验证成功",
							2).show();
					// The phone is saved before openSetPassword() so the next screen can read it.
					CommonParams.phone = mobible;
					openSetPassword();
					isGetSmsCode = true;
				} else {
					Toast.makeText(RegisterActivity.this, res,
							2).show();
				}
			}

		};
	};

	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "register");
	};

	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "register");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initComp();
		initEvent();
	}

	public void initComp() {
		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		codeView = (TextView) findViewById(R.id.obtaincode);
		MobileTxt = (EditText) findViewById(R.id.phoneregister1);
		CodeTxt = (EditText) findViewById(R.id.checkedit1);
		ConfirmBtn = (RelativeLayout) findViewById(R.id.yanzheng);
		jkHttpClient = new JkHttpClient(this);

		left = (ImageView) findViewById(R.id.imageViewyanzheng);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View click) {
				RegisterActivity.this.finish();
			}
		});

	}

	private void initEvent() {
		codeView.setOnClickListener(this);
		ConfirmBtn.setOnClickListener(this);
	}
    /**
     * Both tappable views share this listener and are told apart by id.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.yanzheng:
			valCode();
			break;
		case R.id.obtaincode:
			if (!jkHttpClient.isOpenNetWork()) {
				Toast.makeText(this, R.string.no_net_work, 2)
						.show();
				return;
			}
			String mobible = MobileTxt.getText().toString();
			if (!Validation.isTelphone(mobible)) {
				Toast.makeText(this, "请输入正确的手机号", 2).show();
				return;
			}
			// Detaching the listener stops repeated taps from starting parallel requests; handler
			// or MyCount.onFinish restores it.
			codeView.setOnClickListener(null);
			getSms();
			break;
		}
	}

	public void openSetPassword() {
		Intent intent = new Intent(this, SetpasswordActivity.class);

		startActivity(intent);

	}

	private void getSms() {
		pb_load.setVisibility(View.VISIBLE);
		// The number is read again and captured as final for the worker thread, so later edits to
		// the field don't change the request.
		final String mobible = MobileTxt.getText().toString();
		if (!Validation.isTelphone(mobible)) {
			Toast.makeText(this, "请输入正确的手机号码", 2).show();
			return;

		}
		if (!jkHttpClient.isOpenNetWork()) {
			Toast.makeText(this, R.string.no_net_work, 2)
					.show();
		} else {
			isGetSmsCode = false;

			// The network call runs off the main thread, and its result returns only through
			// handler.sendMessage. The one-second sleep delays every request, and an interrupt
			// only ends the wait early.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					String platform = "android";
					String ret = jkHttpClient.getSmsCode(mobible, platform);
					Bundle bundle = new Bundle();
					bundle.putString(RESULTKEY, ret);
					Message message = new Message();
					message.setData(bundle);
					message.arg1 = GET_CODE;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	private void valCode() {
		mobible = MobileTxt.getText().toString();
		final String code = CodeTxt.getText().toString();
		if (!isGetSmsCode) {
			Toast.makeText(this, "请先获取验证码", 2).show();
			return;

		}
		// getText().toString() never gives null, so this accepts exactly six characters and
		// rejects every other length, including empty.
		if (code != null && code.length() == 6) {
		} else {
			Toast.makeText(this, "请输入正确的验证码", 2).show();
			return;
		}
		if (jkHttpClient.isOpenNetWork()) {
			pb_load.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					String platform = "android";
					String ret = jkHttpClient
							.valCode(code, mobible, platform);
					Bundle bundle = new Bundle();
					bundle.putString(RESULTKEY, ret);
					Message message = new Message();
					message.setData(bundle);
					message.arg1 = GET_CODE;
					checkCodeHandler.sendMessage(message);
				}
			}).start();
		} else {
			Toast.makeText(this, R.string.no_net_work, 2).show();
		}
	}

	/**
	 * Counts down from the duration given at construction and ticks at the given interval; the
	 * handler builds it with 60000 and 1000.
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Looks up the same obtaincode view as codeView when the timer is constructed.
		 */
		TextView codeText = (TextView) findViewById(R.id.obtaincode);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeView.setOnClickListener(RegisterActivity.this);

			codeText.setText("获取验证码");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 59400 ms shows "59秒".
			codeText.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}
