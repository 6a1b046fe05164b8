/*
 * Maps numeric question type codes to display text and answer mode: tts gives a type label,
 * toCaptial an ordinal label, and booleanChoice whether a type takes several answers. Both tables
 * hold 13 entries, indexed 0 to 12.
 */
package com.taldano.tiku.utils;

public class TypetoString {

	private static String[] captialNumbers = { " ", "\u4e00,", "\u4e8c,", "\u4e09,", "\u56db,",
			"\u4e94,", "\u516d,", "\u4e03,", "\u516b,", "\u4e5d,", "\u5341,", "\u5341\u4e00,", "\u5341\u4e8c," };
	private static String[] questionTypes = { "\u672a\u77e5\u7c7b\u578b\u9898", "\u5355\u9009\u9898", "\u591a\u9009\u9898", "\u5224\u65ad\u9898",
			"\u4e0d\u5b9a\u9879\u9009\u62e9", "\u7efc\u5408\u6848\u4f8b\u9898", "\u7efc\u5408\u9898", "\u6848\u4f8b\u9898", "\u7efc\u5408\u5355\u9009\u9898", "\u7efc\u5408\u4e0d\u5b9a\u9879\u9898", "\u6848\u4f8b\u5355\u9009\u9898",
			"\u6848\u4f8b\u4e0d\u5b9a\u9879\u9898", "\u4f1a\u8ba1\u4e0d\u5b9a\u9879\u9898" };

	public static String tts(int i) {
		// Codes of 13 and above fall back to entry 0; i must be non-negative, since only the upper
		// bound is checked.
		return i < questionTypes.length ? questionTypes[i] : questionTypes[0];

	}

	public static String toCaptial(int i) {
		// Outside the table the number itself is used, e.g. 15 gives "15:"; i must be non-negative
		// here as well.
		return i < captialNumbers.length ? captialNumbers[i] : i + ":";

	}

	/**
	 * 判断当前题是单选还是多选
	 * 
	 * @param type
	 * @return
	 */
	public static Boolean booleanChoice(int type) {
		Boolean isMultiple = false;
		// Codes 2, 4, 5, 6, 7, 9, 11 and 12 give true; 1, 3, 8, 10 and any other code give false.
		switch (type) {
		case 1:// 单选题作答(圆形)
			isMultiple = false;
			break;
		case 2:// 多选题作答(方形)
			isMultiple = true;
			break;
		case 3:// 判断题作答(圆形)
			isMultiple = false;
			break;
		case 4:// 不定项作答(方形)
			isMultiple = true;
			break;
		case 5:// 综合案例题作答(方形)
			isMultiple = true;
			break;
		case 6:// 综合题作答(方形)
			isMultiple = true;
			break;
		case 7:// 案例题作答(方形)
			isMultiple = true;
			break;
		case 8:// 综合单选作答(圆形)
			isMultiple = false;
			break;
		case 9:// 综合不定项作答(方形)
			isMultiple = true;
			break;
		case 10:// 案例单选作答(圆形)
			isMultiple = false;
			break;
		case 11:// 案例不定项作答(方形)
			isMultiple = true;
			break;
		case 12:// 会计不定项作答(方形)
			isMultiple = true;
			break;
		default:
			break;
		}
		return isMultiple;
	}
}
