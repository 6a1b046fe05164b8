package com.taldano.calc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Calculator key: its marker string, the value it types and what kind of key it is.
 */
public class CalcImageButton extends ImageButton {
	/**
	 * marker, value and type stay null until their setters run; the constructor sets none of them.
	 */
	private String marker;
	private String value;
	private CalcButtonType type;

	public enum CalcButtonType {
		INPUT, COUNTER, RESULT
	}

	/**
	 * Only the layout-inflation constructor exists, so keys are built with attributes.
	 */
	public CalcImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public CalcButtonType getType() {
		return type;
	}

	public void setType(CalcButtonType type) {
		this.type = type;
	}
}
