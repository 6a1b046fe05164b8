/*
 * Builds a two-button dialog from the login_dialog layout and shows it as soon as it is
 * constructed. The three setters change the dialog's labels afterwards. An optional listener is
 * told which button was pressed, and the dialog then dismisses itself.
 */
package com.taldano.tiku.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;

public class DialogUtils {

	private Context context;
	private AlertDialog dialog;
	private TextView tv_time_stop;
	private TextView textView2;
	private TextView tv_answer;
	private OnTwoClickLinistener twoClick;

	/**
	 * Because the dialog is shown inside the constructor, the context must be able to host a
	 * window, and the listener must be set before the user taps a button.
	 */
	public DialogUtils(Context context) {
		this.context = context;
		showLoginDialog();
	}

	public void setTvText(String content) {
		// Each setter ignores the call if its label was not found in the layout.
		if (tv_time_stop != null) {
			tv_time_stop.setText(content);
		}
	}

	public void setOKText(String content) {
		if (textView2 != null) {
			textView2.setText(content);
		}
	}

	public void setCancelText(String content) {
		if (tv_answer != null) {
			tv_answer.setText(content);
		}
	}

	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.login_dialog, null);

		// The view with id rl_login_cancal reports ntkOK and rl_login_toatast reports ntkCancel,
		// whatever their ids suggest.
		RelativeLayout bt_dialog_denglu = (RelativeLayout) view
				.findViewById(R.id.rl_login_cancal);
		RelativeLayout bt_dialog_qx = (RelativeLayout) view
				.findViewById(R.id.rl_login_toatast);
		tv_time_stop = (TextView) view.findViewById(R.id.tv_time_stop);
		tv_answer = (TextView) view.findViewById(R.id.tv_answer);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		builder.setView(view);

		bt_dialog_denglu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (twoClick != null) {
					twoClick.ntkOK();
				}
				// dialog is assigned below before show(), so it is never null by the time a click
				// can arrive.
				dialog.dismiss();
			}
		});

		bt_dialog_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (twoClick != null) {
					twoClick.ntkCancel();
				}
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	public void setOnTwoClickLinistener(OnTwoClickLinistener twoClick) {
		this.twoClick = twoClick;
	}

	public interface OnTwoClickLinistener {
		public void ntkCancel();
		public void ntkOK();
	}
}
