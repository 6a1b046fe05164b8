package com.taldano.calc.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 债券360天计算
 */
public class BondCalc360 {

	/**
	 * 全价
	 * @param rv 赎回价本金
	 * @param r 年利率
	 * @param m 每年付息次数
	 * @param y 到期收益率
	 * @param startTime 买入时间
	 * @param endTime 赎回时间
	 */
	public static double calcPRI(double rv, double r, double m, double y, Date startTime, Date endTime){
		// 30/360 day count from buy to redemption, see calcDays.
		double dsr = calcDays(startTime, endTime);
		int[] ae = calcEA(startTime, endTime);
		double a = ae[0];		//天A
		double e = ae[1];		//天E
		// Coupon periods left, rounded up; dsr 400 with e 180 gives n = 3.
		double n = Math.ceil(dsr / e);	//n
		double ade = a/e;
		double rdm = r/m;
		double ydm = y/m;
		double myadd1 = (1+ydm);
		// Redemption value is discounted n - a/e periods; in the loop coupon k (100·r/m) is
		// discounted k - a/e periods, k = 1..n.
		double pri = rv/Math.pow(myadd1, (n-ade));
		double mrx100 = 100*r/m;
		int k=1;
		for(int s=0;s<n;s++){
			pri += (mrx100/Math.pow(myadd1, (k-ade)));
			k++;
		}
		
		// The accrued interest 100·r/m·a/e (the same value calcNpv returns) is taken off the sum.
		return pri-100*rdm*ade;
		
	}
	
	/**
	 * 应计利息NPV
	 * @param r 年利率
	 * @param m 每年付息次数
	 * @param startTime 买入日期
	 * @param endTime 赎回日期
	 */
	public static double calcNpv(double r, double m, Date startTime, Date endTime){
		int[] ae = calcEA(startTime, endTime);
		double a = ae[0];		//天A
		double e = ae[1];		//天E
		double ade = a/e;
		double rdm = r/m;
		return 100*rdm*ade;
	}
	
	/**
	 * 到期收益率Y
	 * @param rv 赎回价
	 * @param r 年利率
	 * @param m 每年付息次数
	 * @param pri 全价
	 * @param startTime 买入日期
	 * @param endTime 赎回日期
	 * @return double y
	 */
	public static double calcY(double rv, double r, double m, double pri, Date startTime, Date endTime){
		int dsr = calcDays(startTime, endTime);
		int[] ae = calcEA(startTime, endTime);
		double a = ae[0];		//天A
		double e = ae[1];		//天E
		double rdm = r/m;
		double ade = a/e;
		double aerm = pri/100+ade*rdm;
		double y = (rv/100+rdm-aerm)/aerm;
		// Scales the per-period yield to a yearly rate by m·e/dsr; dsr 0 gives Infinity or NaN.
		return y*m*e/dsr;
	}
	
	/**
	 * Returns {a, e}. e is the 30/360 length of a six-month window ending on the end date's day,
	 * whatever m is. a is the days from that window's start to the buy date, inclusive.
	 */
	private static int[] calcEA(Date startTime, Date endTime){
		Calendar start = Calendar.getInstance();
		start.setTime(startTime);
		Calendar end = Calendar.getInstance();
		end.setTime(endTime);
		int year = end.get(Calendar.YEAR)-start.get(Calendar.YEAR);
		int month = end.get(Calendar.MONTH) + 1 + (11 - start.get(Calendar.MONTH));
		// Same-year dates overcount by 12 months here, which leaves months % 6 unchanged.
		int months = (year>0 ? year-1 : 0) * 12 + month;
		int dif = months%6;
		Calendar afterTime = Calendar.getInstance();
		// Calendar months run 0-11, hence the wrap-around at 11 here and at 0 below.
		month = start.get(Calendar.MONTH)+dif;
		year = start.get(Calendar.YEAR);
		if(month>11){
			year++;
			month-=12;
		}
		
		// Day-of-month comes from the end date; a lenient Calendar rolls a day past month end into
		// the next month.
		afterTime.set(year, month, end.get(Calendar.DAY_OF_MONTH));
		Calendar beforeTime = Calendar.getInstance();
		month = afterTime.get(Calendar.MONTH) - 6;
		year = afterTime.get(Calendar.YEAR);
		if(month<0){
			year--;
			month+=12;
		}
		beforeTime.set(year, month, afterTime.get(Calendar.DAY_OF_MONTH));
		int e = calcDays(beforeTime.getTime(), afterTime.getTime());
		// The +1 counts the buy day itself.
		int a = calcDays(beforeTime.getTime(), startTime) + 1;
		return new int[]{a, e};
	}
	
	/**
	 * 以周期为月计算
	 * @param startTime 开始日期
	 * @param endTime 结束日期
	 * @return int
	 */
	public static int calcDays(Date startTime, Date endTime){
		Calendar start = Calendar.getInstance();
		start.setTime(startTime);
		Calendar end = Calendar.getInstance();
		end.setTime(endTime);
		int startDays = start.get(Calendar.DAY_OF_MONTH);
		// 30/360: 360 days a year and 30 a month. Start day 31 becomes 30, and end day 31 becomes
		// 30. Jan 31 to Mar 1 in the same year gives 61 - 30 = 31.
		startDays = start.get(Calendar.YEAR)*360+start.get(Calendar.MONTH)*30+ (startDays>30 ? 30 : startDays);
		int endDays = end.get(Calendar.DAY_OF_MONTH);
		endDays = end.get(Calendar.YEAR)*360+end.get(Calendar.MONTH)*30+ (endDays==31 ? 30 : endDays);
		return endDays-startDays;		
	}
}
