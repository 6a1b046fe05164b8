/*
 * Lets the user rate a teacher: pick a name from a server-fetched list or take a fixed name, set
 * stars, a type and text, then submit. Taps on the name field and the submit button go through
 * onClick. Both network calls run as HttpTask subclasses: doInBackground asks the EvaluateEnginer
 * from BeanFactory, and onPostExecute updates the screen. The ll_loading panel is shared by both
 * calls and serves as a busy flag, so no second request starts while it is visible. Checking the
 * second radio button locks the name field and detaches its click handler, which stops the list
 * dialog from opening.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.EvaluateEnginer;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;

import java.util.List;

public class DiscussTeacher extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText teacher_et_name; // 选择老师
	private EditText teacher_et_info; // 评价的内容
	private RadioGroup teacher_rg;
	private RadioButton teacher_rb_two;
	private RatingBar rb_teacher_star;
	private ImageButton teacher_submit; // 提交

	private TextView teacher_tv_title;
	private LinearLayout ll_loading;
	private TextView tv_ll_loading;

	private Context context;
	/**
	 * Replaced by showDialogList on every list load.
	 */
	private AlertDialog.Builder builder;

	private String teacherName = ""; // 老师的名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_manager);
		context = this;
		initView();
		setTitleName();

	}

	private void initView() {
		teacher_rg = (RadioGroup) findViewById(R.id.teacher_rg);
		teacher_rb_two = (RadioButton) findViewById(R.id.teacher_rb_two);
		teacher_rb_two.setOnCheckedChangeListener(this);

		teacher_et_name = (EditText) findViewById(R.id.teacher_et_name);
		teacher_et_name.setOnClickListener(this);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		rb_teacher_star = (RatingBar) findViewById(R.id.rb_teacher_star);

		teacher_submit = (ImageButton) findViewById(R.id.teacher_submit);
		teacher_submit.setOnClickListener(this);

		teacher_et_info = (EditText) findViewById(R.id.teacher_et_info);
	}

	private void setTitleName() {
		String title = getIntent().getStringExtra("teacherTitle");
		// The title view is looked up only when the extra is present; without it the layout's own
		// title text stays.
		if (title != null) {
			teacher_tv_title = (TextView) findViewById(R.id.teacher_tv_title);
			teacher_tv_title.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_et_name:
			getTeacherName();
			break;
		case R.id.teacher_submit:
			// The name is checked after trimming and the content only for emptiness; when both are
			// blank, the name message is the one shown.
			if (!TextUtils.isEmpty(teacher_et_name.getText().toString().trim())) {
				if (!TextUtils.isEmpty(teacher_et_info.getText().toString())) {
					submitTeacherDiscuss();
				} else {
					MToast.showToast(context, "请输入评价内容");
				}
			} else {
				MToast.showToast(context, "请选择老师");
			}

			break;

		default:
			break;
		}
	}

	private void submitTeacherDiscuss() {
		// A visible loading panel means a request is in flight, so a second tap is ignored.
		if (ll_loading.getVisibility() != View.VISIBLE) {
			tv_ll_loading.setText(R.string.data_submit_loading);
			ll_loading.setVisibility(View.VISIBLE);
			new HttpTask<String, Bundle>(context) {

				@Override
				protected Bundle doInBackground(String... params) {
					EvaluateEnginer enginer = BeanFactory
							.getClass(EvaluateEnginer.class);
					// Type 0 only when the first radio button is checked; the second button or no
					// selection gives 1.
					int teachertype = (teacher_rg.getCheckedRadioButtonId() == R.id.teacher_rb_one) ? 0
							: 1;
					// Star progress is halved before sending, so progress 7 is sent as 3.5.
					return enginer.submitTeacherDiscuss(context,
							teacher_et_name.getText().toString(),
							(double) (rb_teacher_star.getProgress()) / 2,
							teachertype,
							teacher_et_info.getText().toString());
				}

				@Override
				protected void onPostExecute(final Bundle result) {
					ll_loading.setVisibility(View.GONE);
					// Both outcomes close the screen; a failure first shows the server's msg text.
					if (result.getBoolean("result")) {
						MToast.showToast(
								context,
								DiscussTeacher.this
										.getString(R.string.teacher_evaluate));
						finish();
					} else {
						MToast.showToast(context, result.getString("msg"));
						finish();
					}
				}

			}.executeProxy(new String[0]);
		}

	}

	private void getTeacherName() {
		// Same busy check as submit, so repeated taps on the name field start only one fetch.
		if (ll_loading.getVisibility() != View.VISIBLE) {
			tv_ll_loading.setText(R.string.data_loading);
			ll_loading.setVisibility(View.VISIBLE);
			new HttpTask<String, List<String>>(this) {

				@Override
				protected List<String> doInBackground(String... params) {
					EvaluateEnginer enginer = BeanFactory
							.getClass(EvaluateEnginer.class);
					return enginer.getTeacherList();
				}

				@Override
				protected void onPostExecute(List<String> result) {
					ll_loading.setVisibility(View.GONE);
					getChoiceDialog(result);
					super.onPostExecute(result);
				}

				private void getChoiceDialog(List<String> result) {
					// Copies the list into an array because the single-choice dialog takes an
					// array of items.
					String[] listResult = new String[result.size()];
					for (int i = 0; i < result.size(); i++) {
						listResult[i] = result.get(i);
					}
					showDialogList(listResult);
				}

			}.executeProxy(new String[0]);
		}
	}

	private void showDialogList(final String[] result) {
		// One listener serves both the list rows and the OK button. Row taps arrive with which >=
		// 0 and are stored in index. BUTTON_POSITIVE is a negative constant, so it never
		// overwrites index and instead writes the stored choice into the name field.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			private int index;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// "确定"按钮填入所选老师
					teacher_et_name.setText(result[index]);
					break;
				default:
					index = which;
					break;
				}
			}
		};
		// The builder is made for each load, so the dialog shows the list just fetched and its
		// index starts at the pre-checked first teacher.
		builder = new AlertDialog.Builder(context);
		builder.setTitle("选择老师");
		builder.setSingleChoiceItems(result, 0, dialogClickListener);
		builder.setPositiveButton("确定", dialogClickListener);
		builder.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.teacher_rb_two:
			if (teacher_rg.getCheckedRadioButtonId() == R.id.teacher_rb_one) {

			}
			// Checking fills in the fixed CommonParams.TEACHERNAME and removes the click so the
			// list cannot replace it; unchecking clears the field and restores the activity as
			// listener.
			if (isChecked) {
				teacher_et_name.setText(CommonParams.TEACHERNAME);
				teacher_et_name.setEnabled(false);
				teacher_et_name.setOnClickListener(null);
			} else {
				teacher_et_name.setText("");
				teacher_et_name.setEnabled(true);
				teacher_et_name.setOnClickListener(this);
			}
			break;

		default:
			break;
		}
	}
}
