/*
 * A display-only text view for a double that formats like CalcInput. It adds itself to the
 * activity's inputs list, shows the value with floatDigit fixed decimals, and turns red when
 * flagged as a result. Unlike CalcInput, percent mode does not scale the value; it only appends a
 * sign.
 */
package com.taldano.calc.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldano.calc.activity.CalcActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * @ClassName: CalcText
 * @Description: 计算器结果显示组件
 */
public class CalcText extends TextView implements Calc {

	private CalcActivity calcActivity;
	private boolean isResult;
	private double value;
	private double defaultValue;
	private boolean isPercent = false;


	public CalcText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取Activity，然后把当前对象的实例赋值给Activity的引用
		if (context instanceof CalcActivity) {
			calcActivity = (CalcActivity) context;
			calcActivity.inputs.add(this);
		}
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		setFormatValue(value);
		this.value = value;
	}

	public void setFormatValue(double value) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		df.setRoundingMode(RoundingMode.HALF_UP);
		// Fixed decimals come from floatDigit, as in CalcInput, so calcActivity must be set.
		df.setMaximumFractionDigits(calcActivity.floatDigit);
		df.setMinimumFractionDigits(calcActivity.floatDigit);
		// Percent mode adds the sign without multiplying, so a value of 5 with floatDigit 2 shows
		// as 5.00%.
		setText(df.format(value)+(isPercent?"%":""));

		if (isResult) {
			this.setTextColor(Color.RED);
		} else {
			this.setTextColor(Color.BLACK);
		}
	}

	public boolean isPercent() {
		return isPercent;
	}

	/**
	 * 设置是否按百分比展示
	 * @param isPercent
	 */
	public void setPercent(boolean isPercent) {
		this.isPercent = isPercent;
	}

	public boolean isResult() {
		return isResult;
	}

	public void setResult(boolean isResult) {
		// This setter and setPercent only store flags; the display changes on the next setValue or
		// setFormatValue call.
		this.isResult = isResult;
	}

	public double getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(double defaultValue) {
		// The default is only stored here; unlike in CalcInput, setting it does not display it.
		this.defaultValue = defaultValue;
	}
	
}
