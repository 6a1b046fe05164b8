/*
 * parse compiles a catch-all regular expression and returns zero.
 */
package com.taldano.calc.parser;

import java.util.regex.Pattern;

public class CalcEngine {
	public double parse(String express) {
		Pattern p = Pattern.compile("(.*)");
		
		return 0;
	}
}
