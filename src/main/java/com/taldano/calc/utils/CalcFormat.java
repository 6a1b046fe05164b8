package com.taldano.calc.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalcFormat {
	public static String format(int flotDigit, double value) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		 df.setRoundingMode(RoundingMode.HALF_UP);	
		 df.setMaximumFractionDigits(flotDigit);
		 df.setMinimumFractionDigits(flotDigit);
		 return df.format(value);
	}
}
