/*
 * Shared base for the calculator screens. It wires the common header (title, back, exit, question
 * link, reset and decimal-digit buttons) and owns a full-screen keypad popup and a date-picker
 * dialog that input widgets open. Subclasses set their layout and then call initComp and
 * initEvent, in that order, because initEvent sets listeners on views that initComp looks up. The
 * inputs list and floatDigit are the state shared with the inputs: reset and digit changes walk
 * the list, and refreshing reformats every value using the current digit count.
 */
package com.taldano.calc.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.calc.adapter.CalcGridViewAdapter;
import com.taldano.calc.ui.Calc;
import com.taldano.calc.ui.CalcDateInput;
import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.utils.Constant;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.QuestionActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 计算器的Activity类
 */
public class CalcActivity extends BaseActivity {
	public TextView screen;
	public TextView screenTip;
	/**
	 * Not read anywhere in these files.
	 */
	protected String defaultScreenNumber = "0";
	/**
	 * Reset and digit changes act on every element; with an empty list they change nothing.
	 */
	public List<Calc> inputs = new ArrayList<Calc>();
	private ImageButton floatDigitAdd, floatDigitSub;
	protected GridView gridView;
	/**
	 * Digits kept after the decimal point, starting at 2; the click handlers keep it between 0 and
	 * Constant.maxFloatDigit.
	 */
	public int floatDigit = 2;
	protected TextView jkTitleView;
	protected RelativeLayout jkHeaderLayout;
	private ImageButton headerBackBtn;
	protected ImageButton headerExitBtn;
	/**
	 * The input being edited; showCalcPopWindow reads it, so it must be set before the keypad is
	 * shown.
	 */
	public CalcInput calcInput;
	/**
	 * Target of the date picker; it must be set before showCalcDatePopWindow, since onDateSet
	 * writes into it.
	 */
	public CalcDateInput calcDateInput;
	public PopupWindow calcPopWindow;
	protected ImageButton resetBtn;
	protected GridView controlGridView;
	private CalcCommonClickListener calcCommonClickListener;
	private TextView tv_back_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the subclass calls initEvent, which registers this one listener on every
		// header button.
		calcCommonClickListener = new CalcCommonClickListener();
	}

	public void initComp() {
		floatDigitAdd = (ImageButton) findViewById(R.id.jk_float_digit_add);
		floatDigitSub = (ImageButton) findViewById(R.id.jk_float_digit_subvtion);
		jkTitleView = (TextView) findViewById(R.id.jk_header_title);
		tv_back_question = (TextView) findViewById(R.id.tv_back_question);
		jkHeaderLayout = (RelativeLayout) findViewById(R.id.jk_header_layout);
		headerBackBtn = (ImageButton) findViewById(R.id.jk_header_back_btn);
		headerExitBtn = (ImageButton) findViewById(R.id.jk_header_exit_btn);
		resetBtn = (ImageButton) findViewById(R.id.reset_btn);
		// Also sets screen, screenTip and gridView, which the keypad uses.
		calcPopWindow = createCalcPopWindow();
	}

	public void initEvent() {
		floatDigitAdd.setOnClickListener(calcCommonClickListener);
		floatDigitSub.setOnClickListener(calcCommonClickListener);
		headerBackBtn.setOnClickListener(calcCommonClickListener);
		headerExitBtn.setOnClickListener(calcCommonClickListener);
		tv_back_question.setOnClickListener(calcCommonClickListener);
		// reset_btn is optional in a layout and is null when absent; the other header views are
		// required.
		if (resetBtn != null) {
			resetBtn.setOnClickListener(calcCommonClickListener);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The picker opens on today's date. Because the dialog is managed, it is built once and
		// keeps that first starting date when shown again.
		case Constant.SHOW_CALC_DATE_DIALOG:
			Calendar calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so 1 is added: month 2, day 5 is
							// written as "-3-5", unpadded to match the other date text.
							calcDateInput.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public PopupWindow createCalcPopWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activi_calc_dialog, null);
		screen = (TextView) view.findViewById(R.id.calc_txt_screeen);
		screenTip = (TextView) view.findViewById(R.id.calc_txt_marker);
		gridView = (GridView) view.findViewById(R.id.calc_btns);
		gridView.setAdapter(new CalcGridViewAdapter(this));
        
		// Focusable and full-screen, so it takes the keys and touches while it is open.
		PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		return popupWindow;
	}

	public void showCalcPopWindow() {
		calcPopWindow.setFocusable(true);
		// Centered in the window, anchored through the header, and moved 200 pixels down.
		calcPopWindow.showAtLocation(jkHeaderLayout, Gravity.CENTER, 0, 200);
		int v = (int) calcInput.getValue();
		screenTip.setText("");
		// Whole values show without a decimal part: 5.0 shows "5", while 5.25 fails the int
		// comparison and shows "5.25".
		screen.setText(v == calcInput.getValue() ? Integer.toString(v)
				: Double.toString(calcInput.getValue()));
	}

	public void showCalcDatePopWindow() {
		showDialog(Constant.SHOW_CALC_DATE_DIALOG);
	}

	/**
	 * Rewrites each input using the current floatDigit; the digit buttons call it after changing
	 * the count.
	 */
	public void calcInputRefresh(){
		for(Calc ci : inputs){
			ci.setFormatValue(ci.getValue());
		}
	}

	@Override
	public void onBackPressed() {
		// Starts the main calculator screen before the default back action finishes this one.
		loadCalcMain();
		super.onBackPressed();
	}

	/**
	 * 回到计算器主界面
	 */
	private void loadCalcMain() {
		// Resets CommonParams.CALCPOSITION to -1 each time this returns to the main screen.
		CommonParams.CALCPOSITION = -1;
		Intent back = new Intent(this.getApplicationContext(),
				CalcMainActivity.class);
		startActivity(back);
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	private class CalcCommonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reset_btn:
				for (Calc calc : inputs) {
					calc.setValue(calc.getDefaultValue());
				}
				break;
			// Despite its id, this button adds one digit and stops at Constant.maxFloatDigit; the
			// == test holds the bound only while these handlers are the only code that changes
			// floatDigit.
			case R.id.jk_float_digit_subvtion:
				if (floatDigit == Constant.maxFloatDigit) {
					CalcActivity.this.showMsg("小数点位数最多保留10位", Toast.LENGTH_SHORT);
					break;
				}
				floatDigit += 1;
				calcInputRefresh();
				CalcActivity.this.showMsg("小数点位数保留" + floatDigit + "位",
						Toast.LENGTH_SHORT);
				break;
			// This button removes one digit, down to 0, after which it only shows a toast.
			case R.id.jk_float_digit_add:
				if (floatDigit == 0) {
					CalcActivity.this.showMsg("不保留小数点");
					break;
				}
				floatDigit -= 1;
				calcInputRefresh();
				CalcActivity.this.showMsg("小数点位数保留" + floatDigit + "位",
						Toast.LENGTH_SHORT);
				break;
			// Same route as the back key, but it finishes explicitly because it does not go
			// through onBackPressed.
			case R.id.jk_header_back_btn:
				loadCalcMain();
				CalcActivity.this.finish();
				break;
			case R.id.jk_header_exit_btn:
				showDialog(Constant.EXIT_CALC);
				break;
			case R.id.tv_back_question:
				Intent intent = new Intent(CalcActivity.this
						.getApplicationContext(), QuestionActivity.class);
				CalcActivity.this.startActivity(intent);
				CalcActivity.this.overridePendingTransition(
						R.anim.tran_pre_in, R.anim.tran_pre_out);
				break;
			}
		}
	};

}
