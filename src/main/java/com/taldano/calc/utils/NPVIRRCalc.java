/*
 * Computes the NPV of a cash-flow list and searches for the rate at which NPV is zero. For each
 * rate in a fixed set of start values, the search steps until it has seen both a positive and a
 * negative NPV, then narrows the gap between them. The short overload tries one step direction
 * first, then the other.
 */
package com.taldano.calc.utils;

import java.math.BigDecimal;
import java.util.List;

public class NPVIRRCalc extends Calc{
	

	/**
	 * Flow j is divided by (1+i)^j, so the first flow is not discounted: at i=0.1, [-100, 110]
	 * gives -100 + 110/1.1 ≈ 0.
	 */
	public static double npvCalc(double i, List<Double> cfj){
		double npv = 0;
		double iadd1 = i + 1;
		for(int j=0;j<cfj.size();j++){
			npv += (cfj.get(j)/Math.pow(iadd1, j));
		}
		return npv;
	}
	
	/**
	 * 内部收益率迭代计算
	 * @param ci 第一个搜索初始值
	 * @param cfj 现金流列表
	 * @param monotonicity true:递减，如果false:递增
	 * @param iterations 迭代次数
	 */
	public static double irrCalc(double ci, List<Double> cfj, int per, boolean monotonicity, int iterations){
		//递增法搜索初始值
		double[] dInitValue={ci, 0.10, 0.0001, 1, 10, 100, 0.00001, 0.000001, -1, -10};
		double minI = Double.NaN;
		double maxI = Double.NaN;
		//每次迭代追加的值
		double bulkingSeed = ci;
		double start = ci;
		//初始化
		BigDecimal startNum;
		BigDecimal seed;
		for(int i=0;i<dInitValue.length;i++){
			double npv = 0d;
			start = dInitValue[i];
			bulkingSeed = dInitValue[i];
			minI = Double.NaN;
			maxI = Double.NaN;
			startNum = new BigDecimal(Double.toString(start));
			seed= new BigDecimal(Double.toString(bulkingSeed));
			for(int j=0;j<iterations;j++){
				double resNpv = npvCalc(startNum.doubleValue(), cfj);
				// npv stays 0, so this compares against zero: an exact zero returns at once, a
				// positive NPV records maxI and a negative one records minI.
				if(resNpv==npv){
					return startNum.doubleValue();
				}else if (resNpv > npv) {
					//如果当前比较的NPV大于0
					maxI = startNum.doubleValue();
					if(monotonicity){
						startNum = startNum.subtract(seed);
					}else {
						startNum = startNum.add(seed);
					}
				}else {
					minI = startNum.doubleValue();
					if(monotonicity){
						startNum = startNum.add(seed);
					}else {
						startNum = startNum.subtract(seed);
					}
				}
				// Once both sides are seen, the search restarts from a value computed from them
				// and the step shrinks tenfold, for example from a step of 1 to 0.1.
				if(!Double.isNaN(minI) && !Double.isNaN(maxI)){
					startNum = new BigDecimal(Double.toString(div(sum(minI, maxI), 2d)));
					bulkingSeed /= 10;
					seed= new BigDecimal(Double.toString(bulkingSeed));
				}
				
			}
			// The final midpoint is accepted only if it is not below -1 and its NPV is within 0.01
			// of zero; otherwise the next start value is tried.
			if(!Double.isNaN(maxI) && !Double.isNaN(minI)){
				double d = (maxI + minI)/2;
				if(d<-1){
					continue;
				}
				double resNpv = npvCalc(d, cfj);
				if (Math.abs(resNpv)<0.01) {
					return d;
				}
			}
			
		}
		return Double.NaN;
 	}
	
	public static double irrCalc(double ci, List<Double> cfj, int per){
		double irr = irrCalc(ci, cfj, per, true, 100);
		if(Double.isNaN(irr)){
			irr = irrCalc(ci, cfj, per, false, 100);
		}
		return irr;
	}
}
