/*
 * Rounds half up to at most floatDigit decimals and drops trailing zeros: with 2 digits, 1.5 stays
 * "1.5" and 2.0 gives "2".
 */
package com.taldano.calc.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalUtils {
	public static String format(double value, int floatDigit) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		 df.setRoundingMode(RoundingMode.HALF_UP);	
		 df.setMaximumFractionDigits(floatDigit);
		 return df.format(value);
	}
	
}
