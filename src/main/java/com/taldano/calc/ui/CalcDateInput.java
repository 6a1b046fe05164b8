/*
 * A date entry widget made of a text field and a calculator icon inflated from a layout. Touching
 * the field or clicking the icon records this widget as the activity's current date input and asks
 * the activity to show the date pop-up. getDate parses the text on demand against a fixed list of
 * strict formats. The numeric Calc methods keep no state and return zero. Only the two-argument
 * constructor inflates the children and sets the listeners.
 */
package com.taldano.calc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.calc.activity.CalcActivity;
import com.taldano.tiku.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: CalcDateInput
 * @Description: 日期输入组件
 */
public class CalcDateInput extends LinearLayout implements View.OnClickListener,
		Serializable, View.OnTouchListener,Calc{

	private static final long serialVersionUID = -5510709343031555302L;

	private TextView inputValue;
	private ImageView inputCalc;

	private CalcActivity calcActivity;
	
	/**
	 * Formats are tried in this order and the first one that parses wins. They parse strictly, so
	 * a day-first entry such as 01022020 or 01/02/2020 fails the year-first formats (month or day
	 * out of range) and reaches ddMMyyyy or dd/MM/yyyy.
	 */
	private static final SimpleDateFormat[] sdfs = {
		new SimpleDateFormat("yyyy-MM-dd"),
		new SimpleDateFormat("yyyyMMdd"),
		new SimpleDateFormat("yyyy/MM/dd"),
		new SimpleDateFormat("dd/MM/yyyy"),
		new SimpleDateFormat("ddMMyyyy")
	};

	static {
		// Strict mode makes a date such as 2020-13-40 fail instead of rolling over into a later
		// date. The static block runs once, for the formatters every instance shares.
		for (SimpleDateFormat sdf : sdfs) {
			sdf.setLenient(false);
		}
	}
	
	public CalcDateInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		View calcInput = LayoutInflater.from(context).inflate(
				R.layout.calc_date_input, this, true);
		inputValue = (TextView) calcInput.findViewById(R.id.input_clac_value);
		inputCalc = (ImageView) calcInput.findViewById(R.id.input_calc_ico);

		// 获取Activity，然后把当前对象的实例赋值给Activity的引用
		if (context instanceof CalcActivity) {
			// The field stays null when the context is not a CalcActivity, and then click and
			// touch open nothing.
			calcActivity = (CalcActivity) context;
		}

		inputCalc.setOnClickListener(this);
		inputValue.setOnTouchListener(this);
	}

	/**
	 * @see android.widget.LinearLayout#LinearLayout(android.content.Context)
	 */
	public CalcDateInput(Context context) {
		super(context);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public TextView getInputValue() {
		return inputValue;
	}

	public ImageView getInputCalc() {
		return inputCalc;
	}

	public Date getValues() {
		return null;
	}
	
	// 依次尝试各日期格式解析输入内容，均失败时返回null
	public Date getDate() {
		Date date = null;
		// parse(String) may stop before the end of the text, so characters after a valid date are
		// ignored. If every format fails, date keeps its initial null.
		for(SimpleDateFormat sdf: sdfs) {
			try {
				date = sdf.parse(getText());
				break;
			} catch (ParseException e) {
				continue;
			}
		}
		return date;
	}

	// click获取焦点,显示计算器事件
	public void onClick(View v) {
		if (calcActivity != null) {
			// The activity's reference is set before the show call, so it is already in place when
			// the pop-up opens.
			calcActivity.calcDateInput = this;
			calcActivity.showCalcDatePopWindow();
		}

	}

	// touch获取焦点,显示计算器事件
	public boolean onTouch(View v, MotionEvent event) {
		inputValue.requestFocus();
		if (calcActivity != null) {
			calcActivity.calcDateInput = this;
			calcActivity.showCalcDatePopWindow();
		}

		// Returning true consumes every touch event, down, move and up alike, so each one repeats
		// the focus and pop-up calls.
		return true;

	}

	public void setText(String text) {
		inputValue.setText(text);
	}

	/**
	 * getDate parses this displayed text, not any stored value.
	 */
	public String getText() {
		return inputValue.getText().toString();
	}

	@Override
	public double getValue() {
		return 0;
	}

	@Override
	public void setValue(double value) {
	}

	@Override
	public void setFormatValue(double value) {
	}

	@Override
	public double getDefaultValue() {
		return 0;
	}

}
