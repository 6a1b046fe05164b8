/*
 * Zero-pads integers to at least two or three digits: 7 becomes "07" or "007", while 1234 keeps
 * all four digits in both.
 */
package com.taldano.tiku.utils;

import java.text.DecimalFormat;

public class FormatNum {
	private static DecimalFormat format = new DecimalFormat("00");
	private static DecimalFormat format3 = new DecimalFormat("000");
	
	public static String format(int i){
		return format.format(i);
	}
	
	public static String format3(int i){
		return format3.format(i);
	}
}
