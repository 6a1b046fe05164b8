/*
 * Base for the package's activities. It hides the title bar, toasts messages and records every
 * live activity in one static queue so exit() can finish them all. It also builds the app's
 * dialogs by id and offers a full-screen progress popup. Dialogs go through Activity's managed
 * showDialog/onCreateDialog path, so each id is built once and then reused until removed.
 */
package com.taldano.calc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taldano.calc.utils.Constant;
import com.taldano.calc.utils.SharePrefUtil;
import com.taldano.tiku.R;

import java.util.LinkedList;

public class BaseActivity extends Activity {
	/**
	 * Text for the SHOW_DIALOG_MSG dialog, written by showDialogMsg just before the dialog is
	 * rebuilt.
	 */
	private String dialogMsg;
	/**
	 * Static, so it outlives single activities; entries leave through finish() or, for an activity
	 * the system destroys without it (as on rotation), onDestroy().
	 */
	private static LinkedList<Activity> activityQueue = new LinkedList<Activity>();
	/**
	 * Created by createProgressPopwindow; callers show and dismiss it themselves.
	 */
	protected PopupWindow progressPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before any content view is set, so it comes before
		// super.onCreate and the subclass's setContentView.
		super.onCreate(savedInstanceState);
		// 活动对象加入队列
		if (!activityQueue.contains(this))
			activityQueue.add(this);

	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(String msg, int time) {
		Toast.makeText(this, msg, time).show();
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// The loop ends only because finish() removes the activity from the queue; finishing from
		// the tail closes the newest activity first.
		while (activityQueue.size() > 0) {
			activityQueue.getLast().finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removing here as well as in onDestroy keeps the exit loop from seeing the same activity
		// twice; removing an absent entry does nothing.
		activityQueue.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityQueue.remove(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
		// The exit confirmation raised by the header exit button in CalcActivity.
		case Constant.EXIT_CALC:
			builder.setTitle("操作提示");
			builder.setMessage("亲，你真的要离开我?");
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit();
						}
					});
			dialog = builder.create();
			break;
		// Confirming logout deletes the stored "loginyh" and "logintime" keys, then finishes this
		// activity.
		case Constant.EXIT_LOGIN:
			builder.setTitle("退出提示");
			builder.setMessage("您确定要退出登录？");
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharePrefUtil.removeKey(BaseActivity.this,
									"loginyh");
							SharePrefUtil.removeKey(BaseActivity.this,
									"logintime");
							finish();
						}
					});
			dialog = builder.create();
			break;
		// Only one button; confirming finishes this activity.
		case Constant.REG_SUCCESS:
			builder.setTitle("注册提示");
			builder.setMessage("恭喜您,账号注册成功！点击确定立即登录");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialog = builder.create();
			break;
		// The action button opens the password-recovery page in a browser through an ACTION_VIEW
		// intent.
		case Constant.FIND_PWD:
			builder.setTitle("密码找回");
			builder.setMessage("亲爱的星海学员，由于运营商原因，导致部分学员无法查收验证码。\n"
					+ "如忘记密码，请使用电脑登录：http://passport.example/centerForget.htm \n"
					+ "通过邮箱验证进行密码找回。如果您没有设置安全邮箱，请联系客服重置密码.\n"
					+ "给您带来的不便，敬请谅解！【星海网】");
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("立即找回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://passport.example/centerForget.htm"));
							startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case Constant.SHOW_DIALOG_MSG:
			builder.setTitle("操作提示");
			// Reads dialogMsg set by showDialogMsg, which drops the dialog built before so each
			// message is built anew.
			builder.setMessage(dialogMsg);
			builder.setPositiveButton("确定", null);
			dialog = builder.create();
			break;
		// Opens the public download field as a URI only when another class has set it; if it is
		// null, the button just closes the dialog.
		case 13:
			builder.setTitle("更新提示");
			builder.setMessage("亲，您的客户端太OUT了，更新一下吧");
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (BaseActivity.this.download != null) {
								Uri uri = Uri.parse(download);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}

						}
					});
			dialog = builder.create();
			break;
		default:
			// Ids not handled here fall back to Activity, so subclasses can add ids and call
			// super.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected void createProgressPopwindow() {
		View processView = LayoutInflater.from(this).inflate(
				R.layout.process_dialog, null);
		// Covers the whole window and is not focusable, so key events still reach the activity
		// while it shows.
		progressPopupWindow = new PopupWindow(processView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, false);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		progressPopupWindow.setBackgroundDrawable(dw);
	}

	public String download;

	protected void showDialogMsg(String msg) {
		this.dialogMsg = msg;
		// Dropping the cached dialog first makes onCreateDialog rebuild it with the new text;
		// otherwise the first message would keep showing.
		removeDialog(Constant.SHOW_DIALOG_MSG);
		showDialog(Constant.SHOW_DIALOG_MSG);
	}

}
