/*
 * Holds app-wide constants: integer codes, a decimal-digit limit, the server base address, keypad
 * label strings, and an int table built once when the interface initialises.
 */
package com.taldano.calc.utils;

public interface Constant {
	public static final double e =2.718281828459;
	public static final int SHOW_UPDATE = 0;
	public static final int SHOW_CALC_DIALOG = 1;
	public static final int SHOW_CALC_DATE_DIALOG = 2;
	public static final int EXIT_CALC = -1;
	public static final int EXIT_LOGIN = 4;
	public static final int REG_SUCCESS = 5;
	public static final int FIND_PWD = 6;
	public static final int SHOW_DIALOG_MSG = 7;
	public static final int maxFloatDigit = 10;
	public static final int VERSION = 13;
	public static final String url="http://10.1.1.234:8080";
	public static final String[] btn = {"^2","sqrt(", "^", "sqrt(", "^(-1)", "ln(","e^","log(", "(",   ")","7",
			"8","9","/","4","5","6","*","1","2","3","-","0",".","=", "+"};
	public static final String BIND_CALC_VALUE = "bind_calc_input_value";
	/**
	 * Filled by createBtnControl during interface initialisation; the array is shared by every
	 * user, and its elements can still be changed at run time.
	 */
	public static final int[] btnControl = createBtnControl();
	
	
	/**
	 * Returns ten fixed values in ascending order, from 0 to 14.
	 */
	static int[] createBtnControl(){
		int[] bcus = new int[10];
		
		bcus[0] = 0;
		bcus[1] = 1;
		bcus[2] = 4;
		bcus[3] = 5;
		bcus[4] = 7;
		bcus[5] = 10;
		bcus[6] = 11;
		bcus[7] = 12;
		bcus[8] = 13;
		bcus[9] = 14;
		return bcus;
	}
}
