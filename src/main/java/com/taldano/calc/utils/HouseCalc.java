package com.taldano.calc.utils;

/**
 * 房贷计算
 *
 */
public class HouseCalc {
	
	/**
	 * 每期还款额
	 * @param n 还款期数
	 * @param i 年利率
	 * @param pv 贷款数
	 * @param fv 尾款
	 * @param p 每年还款次数
	 * @param c 每年复利次数
	 */
	public static double pmtCalc(double n, double i, double pv, double fv, double p, double c){
		// (1 + i/c)^(c/p) is the growth per payment period; with i 0.06 and c = p = 12 it is
		// 1.005.
		double idc = i/c;
		double cdp = c/p;
		double idca1 = idc+1;
		// Annuity payment with the balloon discounted. n 12, i 0.12, pv 1000, fv 0, p = c = 12
		// gives about 88.85. A zero rate gives 0/0 = NaN.
		double pmt = (pv + fv/(Math.pow(idca1, n*cdp)))*(Math.pow(idca1, cdp)-1);
		pmt /= (1-1/(Math.pow(idca1, n*cdp)));
		return pmt;
	}
	
	/**
	 * 某个时间段已还利息
	 * @param i 年利率
	 * @param c 每年复利次数
	 * @param pv 贷款数
	 * @param p 每年还款次数
	 * @param pmt 每期还款额
	 * @param n 还款期数
	 * @param a 第一个月
	 * @param b 查询截止月
	 * @param type 1:等额本息，2:等额本金
	 */
	public static double intABCalc(double i, double c, double pv, double p, double pmt, double n, double a, double b, int type){
		double intAB = 0d;
		switch(type){
		case 1:
			double idc = i/c;
			double cdp = c/p;
			double idca1 = idc + 1;
			// Periods a..b are 1-based and inclusive: the balance's growth over them minus the
			// compounded payments. Types other than 1 and 2 return 0.
			intAB = pv*(Math.pow(idca1, b*cdp)-Math.pow(idca1, (a-1)*cdp));
			double in = pmt*((Math.pow(idca1, b*cdp)-Math.pow(idca1, (a-1)*cdp))/(Math.pow(idca1, cdp)-1)-(b-a+1));
			intAB -= in;			
			break;
		case 2:
			// The balance before period k is pv - (k-1)·pv/n; summing k = a..b gives intN, which
			// is then times the period rate.
			double intN = (b-a+1)*pv-pv/n*((a+b-2)*(b-a+1)/2);
			intAB = intN*(Math.pow((1+i/c), c/p)-1);
		}
		return intAB;
	}
	/**
	 * 某个时间段已还本金
	 * @param pmt 每期还款额
	 * @param intab 该时间段已还利息
	 * @param a 第一个月
	 * @param b 查询截止月
	 * @param pv 贷款总额
	 * @param n 还款期数
	 * @param type 1:等额本息，2:等额本金
	 * @return double
	 */
	public static double pvABCalc(double pmt, double intab, double a, double b, double pv, double n, int type){
		double pvab = 0;
		switch(type){
		case 1:
			// The part of the payments in a..b that was not interest.
			pvab = (b-a+1)*pmt- intab;
			break;
		case 2:
			pvab = (b-a+1)*pv/n;
		}
		return pvab;
	}
	
	/**
	 * 提前还款本金
	 * @param pv 贷款数
	 * @param pmt 每期还款数
	 * @param i 年利率
	 * @param c 每年复利次数
	 * @param b 当月
	 * @param n 还款月数
	 * @param p 每年还款次数
	 * @param type 1:等额本息，2:等额本金
	 */
	public static double rclPVCalc(double pv, double pmt, double i, double c, double b, double n, double p, int type){
		double rclPV=0d;
		switch(type){
		case 1:
			double idc = i/c;
			double cdp = c/p;
			double idca1 = idc + 1;
			// Type 1 gives the balance left after b payments; type 2 gives pv·(1 - b/n), which is
			// 0 at b = n.
			double powb = Math.pow(idca1, b*cdp);
			rclPV = pv*powb;
			rclPV -= (powb-1)*pmt/(Math.pow(idca1, cdp)-1);		
			break;
		case 2:
			rclPV = pv - b*pv/n;
		}
		return rclPV;
	}
}
