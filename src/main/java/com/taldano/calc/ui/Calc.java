/*
 * Numeric widget contract: read and set a value, display it formatted, and report a default.
 */
package com.taldano.calc.ui;

/**
 * @ClassName: Calc
 * @Description: Input和Text组件均实现此接口
 */
public interface Calc {
	public double getValue();
	public void setValue(double value);
	public void setFormatValue(double value);
	public double getDefaultValue();
}
