package com.taldano.calc.utils;

public class APR2EARCalc {
	private static final double e=2.718281828459;

	/**
	 * 名义年利率(APR)转有效年利率(EAR)
	 * @param APR 名义年利率
	 * @param m 每年复利次数
	 * @param type 1:连续复利, 其他:按m次复利
	 */
	public static double calcEAR(double APR, double m, int type) {
		// Type 1 is continuous compounding, e^APR - 1; any other type compounds m times, (1 +
		// APR/m)^m - 1. For example, APR 0.12 with m 12 gives about 0.1268.
		return type == 1 ? (Math.pow(e, APR) - 1):(Math.pow((APR / m + 1), m) - 1);
	}
	
	/**
	 * 有效年利率(EAR)转名义年利率(APR)
	 * @param EAR 有效年利率
	 * @param m 每年复利次数
	 * @param type 1:连续复利, 其他:按m次复利
	 * @return double APR
	 */
	public static double calcAPR(double EAR, double m, int type) {
		// log10(x)/log10(e) is ln(x), so type 1 returns ln(1 + EAR), the inverse of calcEAR.
		return type == 1 ? (Math.log10(EAR + 1) / Math.log10(e)) : ((Math.pow((EAR + 1), (1 / m)) - 1) * m);				
	}
}
