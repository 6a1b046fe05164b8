/*
 * Formats a double to exactly floatDigit decimals, rounding half up with the default locale's
 * separators; with 2 digits, 1.5 becomes "1.50".
 */
package com.taldano.calc.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalcFormat {
	public static String format(int floatDigit, double value) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		 df.setRoundingMode(RoundingMode.HALF_UP);	
		 df.setMaximumFractionDigits(floatDigit);
		 df.setMinimumFractionDigits(floatDigit);
		 return df.format(value);
	}
}
