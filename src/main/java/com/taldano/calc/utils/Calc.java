package com.taldano.calc.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Base of the calculators: exact decimal arithmetic on doubles through BigDecimal.
 */
public class Calc {
	/**
	 * Decimal places kept by div.
	 */
	private static final int DEF_DIV_SCALE = 10;

	/**
	 * Only subclasses can construct it; every member shown is static.
	 */
	protected Calc() {
	}

	/**
	 * 精确加法
	 */
	public static double sum(double v1, double v2) {
		// Double.toString gives the short decimal, so 0.1 + 0.2 sums to exactly 0.3.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 除法，精确到小数点后10位，四舍五入
	 */
	public static double div(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// A zero divisor makes BigDecimal throw ArithmeticException.
		return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
	}
}
