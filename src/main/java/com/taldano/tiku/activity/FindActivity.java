/*
 * First step of password recovery: the user requests an SMS code for a phone number, then submits
 * that code for checking. Each server call runs on a plain Thread that waits one second, calls
 * JkHttpClient and posts the raw reply in a Bundle to a Handler, which parses it as JSON on the UI
 * thread. Requesting a code detaches the code button's listener; it is reattached when sending
 * fails or when the 60-second MyCount ends. isGetSmsCode gates confirmation, and a confirmed code
 * stores the phone in CommonParams.phone before ReSetpasswordActivity opens.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：验证手机号
 */
public class FindActivity extends Baseactivity implements View.OnClickListener {
	protected ImageButton headerExitBtn; // 退出按钮
	private ImageButton headerBackBtn; // 回退按钮
	private RelativeLayout ConfirmBtn;
	protected TextView codeView;
	private EditText MobileTxt, CodeTxt;
	private LinearLayout pb_load; // 提示加载中
	private TextView tv_ll_loading; // 提示信息

	private JkHttpClient jkHttpClient;
	private static final int REGISTER = 1;
	private static final int GET_CODE = 1;
	/**
	 * Set true only when the server reports the code as sent; valCode refuses to check a code
	 * until then.
	 */
	private boolean isGetSmsCode = false; // 是否获取到验证码

	/**
	 * Filled by valCode and read later by its thread and by checkCodeHandler.
	 */
	private String mobible; // 手机
	private String code; // 验证码
	private static final String RESULTKEY = "result";
	private static final String RESULTKEY1 = "result";

	private ImageButton login;
	private ImageView left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		initComp();
		initEvent();

		left = (ImageView) findViewById(R.id.reimageViewyanzheng);
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

	}

	public void initComp() {
		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		codeView = (TextView) findViewById(R.id.reobtaincode);
		MobileTxt = (EditText) findViewById(R.id.rephoneregister1);
		CodeTxt = (EditText) findViewById(R.id.recheckedit1);
		ConfirmBtn = (RelativeLayout) findViewById(R.id.reyanzheng);
		jkHttpClient = new JkHttpClient(this);
	}

	private void initEvent() {
		codeView.setOnClickListener(this);
		ConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "find");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "find");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reyanzheng:
			valCode();
			break;
		case R.id.reobtaincode:
			// Network and number are checked before the button is detached, so a rejected tap
			// leaves it clickable.
			if (!jkHttpClient.isOpenNetWork()) {
				// 无网络链接
				Toast.makeText(this, getString(R.string.no_net_work),
						2).show();
				break;
			}
			String mobible = MobileTxt.getText().toString();
			if (!Validation.isTelphone(mobible)) {
				Toast.makeText(this, "请输入正确的手机号", 2)
						.show();
				break;
			}
			// Detached so repeated taps cannot send several SMS requests while one is pending or
			// counting down.
			codeView.setOnClickListener(null);
			pb_load.setVisibility(View.VISIBLE);
			tv_ll_loading.setText(R.string.send_sms);
			getSms();
			break;
		default:
			break;

		}
	}

	public void openResetPassword() {
		Intent intent = new Intent(this, ReSetpasswordActivity.class);
		startActivity(intent);

	}

	private void getSms() {

		String mobible = MobileTxt.getText().toString();

		if (Validation.isTelphone(mobible)) {
			// 手机号验证通过
			if (!jkHttpClient.isOpenNetWork()) {
				// 无网络链接
				Toast.makeText(this, getString(R.string.no_net_work),
						2).show();
			} else {
				// 获取验证码
				isGetSmsCode = false;
				// Network work stays off the UI thread; the Handler carries the reply back to it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}

						String platform = "android";
						String ret = jkHttpClient.getreSmsCode(mobible,
								platform);

						Bundle bundle = new Bundle();
						bundle.putString(RESULTKEY, ret);
						Message message = new Message();
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}).start();
			}

		} else {
			// 手机号验证未通过
			Toast.makeText(FindActivity.this, "请输入正确的手机号码",
					2).show();
		}
	}

	/**
	 * Created in a field initializer on the UI thread, so its messages are handled there. A null
	 * reply becomes the text "null" through String.valueOf; that text fails to parse as an object
	 * and lands in the catch, which reattaches the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message m) {
			String res = m.getData().getString(RESULTKEY);
			JSONObject jsonobj;
			pb_load.setVisibility(View.GONE);
			try {
				jsonobj = new JSONObject(String.valueOf(res));
				if (jsonobj.getString("isTrue").equals("true")) {
					// 60000 ms in 1000 ms ticks; the button stays detached until onFinish.
					myCount = new MyCount(60000, 1000); // 倒计时60s
					myCount.start();
					Toast.makeText(FindActivity.this, "验证码已经发送成功！",
							2).show();
					isGetSmsCode = true;
				} else {
					// 获取验证码失败
					codeView.setText("获取验证码");
					codeView.setOnClickListener(FindActivity.this); // 重新开启
					Toast.makeText(FindActivity.this, jsonobj.getString("msg"),
							2).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				codeView.setOnClickListener(FindActivity.this);
			}
		}

	};

	private Handler checkCodeHandler = new Handler() {
		public void handleMessage(Message m) {
			// A separate handler from the SMS reply, so the two replies are told apart by which
			// handler receives them even though both keys hold the same text.
			String res = m.getData().getString(RESULTKEY1);
			JSONObject jsonobj;
			pb_load.setVisibility(View.GONE);

			try {

				jsonobj = new JSONObject(String.valueOf(res));

				if (jsonobj.toString() == null) {

					Toast.makeText(FindActivity.this, "您输入的验证码有错误",
							2).show();

				} else if (jsonobj.getString("isTrue").equals("true")) {
					Toast.makeText(FindActivity.this, "验证成功",
							2).show();

					// Uses the mobible field read in valCode, not the number used to request the
					// SMS.
					CommonParams.phone = mobible;
					openResetPassword();
					isGetSmsCode = true;

				} else {

					String errorMsg = jsonobj.getString("msg");
					Toast.makeText(FindActivity.this, errorMsg,
							2).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FindActivity.this, "服务器忙,请稍后...",
						2).show();
			}
		}
	};

	/**
	 * Both fields are read fresh on every confirm tap, so edits made after requesting the code are
	 * the ones sent.
	 */
	private void valCode() {

		this.mobible = MobileTxt.getText().toString();
		this.code = CodeTxt.getText().toString();

		if (!isGetSmsCode) {
			Toast.makeText(this, "请先获取验证码", 2).show();
		} else if (code == null || code.length() != 6) {
			Toast.makeText(this, "请输入正确的验证码", 2).show();
		} else {
			pb_load.setVisibility(View.VISIBLE);
			tv_ll_loading.setText(R.string.send_phone_info);
			// 验证验证码
			if (jkHttpClient.isOpenNetWork()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}

						String platform = "android";
						String ret = jkHttpClient.valreCode(code, mobible,
								platform);
						Bundle bundle = new Bundle();
						bundle.putString(RESULTKEY1, ret);
						Message message = new Message();
						message.setData(bundle);
						checkCodeHandler.sendMessage(message);
					}
				}).start();
			} else {
				Toast.makeText(FindActivity.this,
						getString(R.string.no_net_work), 2)
						.show();
			}
		}

	}

	// 60秒倒计时结束后重新开放获取验证码
	MyCount myCount;

	class MyCount extends CountDownTimer {

		/**
		 * Same view as codeView, looked up again when the timer is constructed.
		 */
		TextView codeText = (TextView) FindActivity.this
				.findViewById(R.id.reobtaincode);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			codeView.setOnClickListener(FindActivity.this);
			codeText.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division, so 59999 ms left shows as 59.
			codeText.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
