/*
 * Base activity that the app's screens extend for shared behaviour. It provides an exit dialog, a
 * no-network overlay and a no-data overlay. Each overlay calls a hook method, `startNoNetClick`,
 * `startNoQuestionInfo` or `finishOther`, which does nothing here and which subclasses override.
 * `startTimer` starts a version check that repeats every 30 seconds on a `Timer` thread. The
 * `pause` flag, set by `onPause` and `onResume`, suppresses results while the screen is in the
 * background. When a check fails, the user is logged out and a blocking dialog is posted to the UI
 * thread. `onDestroy` cancels the task.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.engine.Cversion;
import com.taldano.tiku.engine.LoginOutImpl;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Baseactivity extends Activity {
	private String dialogMsg;
	private LinearLayout info_show_no_net;
	private TextView info_show_button;
	private ImageView info_show_image;
	private TextView info_show_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Stores the text in `dialogMsg`, then asks the activity's managed-dialog mechanism for the
	 * dialog with id `DensityUtil.SHOW_DIALOG_MSG`.
	 */
	protected void showDialogMsg(String msg) {
		dialogMsg = msg;
		showDialog(DensityUtil.SHOW_DIALOG_MSG);
	}
	
	public void show() {//关闭系统时的提示界面
		AlertDialog.Builder builder=new AlertDialog.Builder(Baseactivity.this);
        LayoutInflater inflater = LayoutInflater.from(this);  
        View textEntryView = inflater.inflate(R.layout.exit_dialog, null);
        RelativeLayout root = (RelativeLayout) textEntryView.findViewById(R.id.relativeLayout1);
        builder.setView(textEntryView);//设置加载布局
		builder.setInverseBackgroundForced(true);
        // A tap anywhere on the dialog's root layout logs out. `exitSystem` runs on a new thread
        // so that it does not block the UI thread.
        root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new Thread(){
					@Override
					public void run() {
						LoginOutImpl out=new LoginOutImpl();
						out.exitSystem(Baseactivity.this);
					}
				}.start();


			}
		});
		builder.show();
	}
	
	public void loadNoNetInfo(Window window) {
		info_show_no_net = (LinearLayout) window.findViewById(R.id.info_show_no_net);
		info_show_button = (TextView) window.findViewById(R.id.info_show_button);
		
		// The same views are looked up again through the activity's own `findViewById`. These
		// second results overwrite the fields, and the listener below uses them.
		info_show_no_net = (LinearLayout) findViewById(R.id.info_show_no_net);
		info_show_no_net.setVisibility(View.VISIBLE);
		info_show_button = (TextView) findViewById(R.id.info_show_button);
		info_show_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The overlay is hidden, and the subclass reload hook called, only when the
				// network is back. Otherwise a toast is shown and the overlay stays.
				if(NetUtil.checkNetWork(getApplicationContext())) {
					info_show_no_net.setVisibility(View.GONE);
					startNoNetClick();
				} else {
					MToast.showToast(getApplicationContext(), getString(R.string.no_net_work));
				}
			}
		});
	}
	
	/**
	 * Reuses the no-network overlay container with a different image, text and button label. The
	 * button then calls `startNoQuestionInfo`.
	 */
	public void loadNoQuestionInfo(Window window) {
		info_show_no_net = (LinearLayout) window.findViewById(R.id.info_show_no_net);
		info_show_image = (ImageView) window.findViewById(R.id.info_show_image);
		info_show_button = (TextView) window.findViewById(R.id.info_show_button);
		info_show_info = (TextView) window.findViewById(R.id.info_show_info);
		
		info_show_image.setBackgroundResource(R.drawable.info_show_no_question);
		
		info_show_no_net.setVisibility(View.VISIBLE);
		info_show_info.setText("暂无数据,请返回");
		info_show_button.setText("返回");
		info_show_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startNoQuestionInfo();
			}
		});
	}
	
	public void startNoNetClick() {
		
	}
	
	public void startNoQuestionInfo() {
		
	}
	//每隔半分钟执行一次版本检查
	private Timer timer=new Timer();
	/**
	 * Written by `onPause` and `onResume`, and read by the timer task so that it drops results
	 * while the activity is not in the foreground.
	 */
	private Boolean pause=false;
    /**
     * A delay of 0 with a period of 30000 ms means the first check runs at once and then every 30
     * seconds. `Timer.schedule` throws `IllegalStateException` for a task that is already
     * scheduled or cancelled. Call this at most once per instance, and not after `onDestroy`.
     */
    public void startTimer(){
		timer.schedule(timerTask,0,30000);
	}
	//版本检查任务，失效时退出登录并提示
	public TimerTask timerTask=new TimerTask() {
		@Override
		public void run() {
			// Runs on the `Timer` thread. `pause` is checked after the version check returns, so a
			// check that began before `onPause` is still discarded.
			Cversion cversion=new Cversion();
			Bundle data=cversion.checkCversion();
			if(pause){
				return;
			}
			// The task returns early when the bundle reports a valid version (`isTrue`) or carries
			// an empty `msg`. Only a failed check with a message leads to logout.
			final boolean isTrue=data.getBoolean("isTrue");
			if(isTrue){
				return;
			}
			final String msg=data.getString("msg");
			if("".equals(msg)){
				return;
			}
			LoginOutImpl out=new LoginOutImpl();
			// The dialog is shown only if `exitSystem` reports success. UI work is posted with
			// `runOnUiThread` because this code runs on the timer thread.
			final Boolean isExit=out.exitSystem(Baseactivity.this);
			if(isExit){
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder=new AlertDialog.Builder(Baseactivity.this);
						builder.setTitle("提示:");
						builder.setMessage(msg);
						// The dialog cannot be cancelled, so the user must press the button. The
						// button clears user data, finishes this activity and then calls the
						// `finishOther` hook.
						builder.setCancelable(false);
						builder.setIcon(R.drawable.dialog_app_icon);
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SystemUtils.exitUserClear();
								Baseactivity.this.finish();
								finishOther();
							}
						});
						builder.show();
					}
				});
			}
		}
	};
	
	public void finishOther(){
	};
	@Override
	protected void onDestroy() {
		// Cancelling the task stops any later runs after the activity is destroyed.
		timerTask.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		pause=true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		pause=false;
		super.onResume();
	}
	
	

}
