/*
 * A numeric entry widget that keeps a double value alongside its formatted text. The two-argument
 * constructor adds the widget to the activity's inputs list and sends touches on the field, or on
 * the whole widget, to the calculator pop-up, after first setting itself as the activity's
 * calcInput. setValue formats the text, stores the raw value and, when a ListViewItemAdapter is
 * attached, reports the value to that adapter's maps. The two-argument setValue can mark the value
 * as a result, shown in red. Formatting reads floatDigit from the activity, so a widget built
 * without a CalcActivity cannot format.
 */
package com.taldano.calc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.calc.activity.CalcActivity;
import com.taldano.calc.adapter.ListViewItemAdapter;
import com.taldano.tiku.R;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * @ClassName: CalcInput
 * @Description: 计算器输入组件
 */
public class CalcInput extends LinearLayout implements View.OnClickListener,Serializable, View.OnTouchListener,Calc{

	private static final long serialVersionUID = -5510709343031555302L;

	private EditText inputValue;
	private ImageView inputCalc;
	private TextView percentText;
	private CalcActivity calcActivity;

	private ListViewItemAdapter listViewItemAdapter;

	private double value;
	/**
	 * Picks the text colour on every format: red when true, black otherwise. Only setValue(double,
	 * boolean) and setNoFormatValue change it.
	 */
	private boolean isResult = false;
	//小数点格式化
	private boolean isFormat1 = true;
	/**
	 * Stored by setDefaultValue and returned by getDefaultValue; setValue never changes it.
	 */
	private double defaultValue = 0;
	//解决出现1.1000000000001的格式化问题
	private boolean isFormat = true;
	//是否是百分比
	private boolean isPercent = false;

	public CalcInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		View calcInput = LayoutInflater.from(context).inflate(R.layout.calc_input, this, true);
		inputValue = (EditText) calcInput.findViewById(R.id.input_clac_value);
		inputCalc = (ImageView) calcInput.findViewById(R.id.input_calc_ico);
		percentText = (TextView) calcInput.findViewById(R.id.input_calc_percent);

		// 获取Activity，然后把当前对象的实例赋值给Activity的引用
		if (context instanceof CalcActivity) {
			calcActivity = (CalcActivity) context;
			// The widget is added once per construction, and CalcText adds itself to the same
			// list.
			calcActivity.inputs.add(this);
		}

		inputValue.setOnTouchListener(this);
		// With touches on the widget itself also handled, padding or the percent label open the
		// pop-up as well.
		this.setOnTouchListener(this);
	}

	/**
	 * @see android.widget.LinearLayout#LinearLayout(android.content.Context)
	 */
	public CalcInput(Context context) {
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

	// click获取焦点,显示计算器事件
	public void onClick(View v) {
		if (calcActivity != null) {
			calcActivity.calcInput = this;
			calcActivity.showCalcPopWindow();
		}

	}

	// touch获取焦点,显示计算器事件
	public boolean onTouch(View v, MotionEvent event) {
		// Focus goes to the whole widget here, while CalcDateInput focuses its text field instead.
		this.requestFocus();
		if (calcActivity != null) {
			calcActivity.calcInput = this;
			calcActivity.showCalcPopWindow();
		}

		// Consuming the event means each touch action, not just the first down, calls the pop-up
		// again.
		return true;

	}

	private void setText(String text) {
		inputValue.setText(text);
	}

	public String getText() {
		return inputValue.getText().toString();
	}

	public boolean isPercent() {
		return isPercent;
	}

	/**
	 * 设置是否按百分比展示
	 * @param isPercent
	 */
	public void setPercent(boolean isPercent) {
		// Shows the percent sign only in percent mode.
		percentText.setVisibility(isPercent ? View.VISIBLE : View.GONE);
		this.isPercent = isPercent;
	}

	/**
	 * @Description: 设置ListViewItemAdapter
	 */
	public void setListViewItemAdapter(ListViewItemAdapter listViewItemAdapter) {
		this.listViewItemAdapter = listViewItemAdapter;
	}

	/**
	 * @Description: 设置View值，并且负责格式化处理
	 * @param value
	 */
	@SuppressLint("NewApi")
	public void setFormatValue(double value) {
		// Percent mode scales only what is shown: 0.05 displays as 5.00 with floatDigit 2, while
		// setValue stores the caller's unscaled 0.05.
		if(isPercent)
			value = value*100;
		
		// Setting both fraction-digit limits fixes the count. With floatDigit 2, 1.1 shows as 1.10,
		// and 2.345 shows as 2.35 under HALF_UP. Uses locale grouping and needs a non-null
		// calcActivity.
		if(isFormat) {
			DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
			df.setRoundingMode(RoundingMode.HALF_UP);
			df.setMaximumFractionDigits(calcActivity.floatDigit);
			df.setMinimumFractionDigits(calcActivity.floatDigit);
			setText(df.format(value));
		}else {
			// This path prints the double's own string form, so 0.1+0.2 shows as
			// 0.30000000000000004. Turning formatting back on right after limits the raw form to
			// this single call.
			setText(String.valueOf(value));
			isFormat = true;
		}

		if (isResult) {
			inputValue.setTextColor(Color.RED);
		} else {
			inputValue.setTextColor(Color.BLACK);
		}
	}

	@Override
	public double getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @Description: 设置默认值并显示
	 * @param defaultValue
	 */
	public void setDefaultValue(double defaultValue) {
		this.defaultValue = defaultValue;
		// Because this goes through setValue, the default is both displayed and passed to an
		// attached adapter through putValue.
		setValue(defaultValue);
	}

	public double getValue() {
		return value;
	}

	// 更改数字后额外调用Adapter的相应事件
	public void setValue(double value) {
		setFormatValue(value);
		this.value = value;
		// The adapter stays null until setListViewItemAdapter is called, so values set earlier
		// reach only the view.
		if (listViewItemAdapter != null) {
			listViewItemAdapter.putValue(value);
		}
	}

	// 根据计算结果更改View值
	public void setValue(double value, boolean isResult) {
		// Uses putResult, so the value goes into both maps without filtering.
		this.isResult = isResult;
		// isResult must be set first, because setFormatValue reads it to choose the colour.
		setFormatValue(value);
		this.value = value;
		if (listViewItemAdapter != null) {
			listViewItemAdapter.putResult(value);
		}
	}

	public void setNoFormatValue(double value) {
		// Also clears the result color and reports through putValue, not putResult.
		isFormat = false;
		isResult = false;
		// setFormatValue sees isFormat as false for this one call and then sets it back to true.
		setValue(value);
	}

	
}
