/*
 * Solves time-value-of-money problems for present value, future value, period count, rate or
 * payment, given the others, with payments growing by g per period. calcPV, calcFV, calcN and
 * calcPmt first convert the nominal rate i, compounded cy times yearly, into an effective rate R
 * per payment period (py payments yearly). calcI finds the rate by calling calcPV repeatedly and
 * narrowing a bracket around pv.
 */
package com.taldano.calc.utils;

import java.math.BigDecimal;


public class TVMCalc extends Calc {
	public static volatile double IRate=0.000001;
	

	public static double calcPV(double n, double i, double fv, double pmt, double cy,
							double py, double g, int type) {
		if (i == -1) {
			return Double.NaN;
		}
		// Example: i=0.12, cy=12, py=4 gives R=1.01^3-1=0.030301; when cy equals py, R is simply
		// i/cy.
		double R = Math.pow(1.0 + i / cy, cy / py) - 1.0;
		double v = 0.0;
		// type 1 scales each payment by 1+R, moving it to the start of its period; type 0 leaves G
		// at 1.
		double G = 1.0 + type * R;
		if (pmt != 0.0) {
			pmt = pmt * G;
		}

		// With a fractional n the loop runs to the next whole number (n=2.5 counts three
		// payments), while fv is discounted exactly 2.5 periods.
		for (int s = 0; s < n; s++) {
			v += pmt * Math.pow(1.0 + g, s) / Math.pow(1.0 + R, s + 1);
		}
		v += fv / Math.pow(1.0 + R, n);
		return -1.0 * v;
	}

	public static double calcFV(double n, double i, double pv, double pmt, double cy,
							double py, double g, int type) {
		if (i == -1) {
			return Double.NaN;
		}
		double R = Math.pow(1.0 + i / cy, cy / py) - 1.0;
		double v = pv;
		double G = 1.0 + type * R;
		for (int s = 0; s < n; s++) {
			v += pmt * G * Math.pow(1.0 + g, s) / Math.pow(1.0 + R, s + 1);
		}
		v = v * Math.pow(1.0 + R, n);
		return -1.0 * v;
	}

	/**
	 * Example: pv=-500, pmt=100, fv=0, i=0.1, cy=py=1, type 0: the ratio is 100/50=2, and log 2 /
	 * log 1.1 is about 7.27, which is ceiled to 8.
	 */
	public static double calcN(double fv, double i,  double pv, double pmt,
			double g, double py, double cy, int type,int per) {
		double R = Math.pow(1.0 + i / cy, cy / py) - 1.0;
		if(R==0){
			return (pv+fv)/pmt*-1.0;
		}else{
			// Uses the per-period R, as calcPV and calcFV do.
			double G = 1.0 + type * R;
			// Ceil rounds up, so a fractional period count becomes a whole extra period; the
			// 1e-9 taken off first keeps floating-point noise (8.000000000000005) from doing so.
			return Math.ceil(Math.log10((pmt * G - fv * R)
							/ (pv * R  + pmt * G)) / Math.log10(1.0 + R) - 1e-9);
		}
	}
	public static double calcI(double fv,  double n, double pv, double pmt,
			double cy, double py, double g, int type,
			int per) {
		// Tries the decreasing step direction first and the other only if no rate is found, with
		// 100 steps per start value.
		double i=calcI(fv, n, pv, pmt, cy, py, g, type, per,true,100);
		if(Double.isNaN(i)){
			i=calcI(fv, n, pv, pmt, cy, py, g, type, per,false,100);
		}
		return i;
	}
	
	public static double calcI(double fv,  double n, double pv, double pmt,
			double cy, double py, double g, int type,
			int per,boolean decreasing,int iterations) {
		// Start rates are tried in turn; -1 makes calcPV return NaN at once, so that start is
		// skipped.
		double[] dInitValue={0.01,0.0001,0.1,1,10,100,0.00001,0.000001,-1,-10};
		for (int i = 0; i < dInitValue.length; i++) {
			double start= dInitValue[i],seed=dInitValue[i];
			BigDecimal startNum=new BigDecimal(Double.toString(start));
			BigDecimal bulkingSeed=new BigDecimal(Double.toString(seed));
			double maxI=Double.NaN;
			double minI=Double.NaN;
			for (int j = 0; j < iterations; j++) {
				double resPv=calcPV(n, startNum.doubleValue(), fv, pmt, cy, py, g,type);
				if(Double.isNaN(resPv)){
					break;
				}
				// Exact equality rarely holds for doubles. The usual exit is the tolerance check
				// in valI after iterations steps.
				if(resPv==pv){
					return startNum.doubleValue();
				}else if(resPv>pv){
					maxI=startNum.doubleValue();
					if(decreasing){
						startNum=startNum.subtract(bulkingSeed);
					}else{
						startNum=startNum.add(bulkingSeed);
					}
				}else{
					minI=startNum.doubleValue();
					if(decreasing){
						startNum=startNum.add(bulkingSeed);
					}else{
						startNum=startNum.subtract(bulkingSeed);
					}
				}
				// once the rate is bracketed, restart from the midpoint with a finer step
				if(!Double.isNaN(maxI)&&!Double.isNaN(minI)){
					startNum=new BigDecimal(Double.toString(div(sum(minI, maxI), 2)));
					seed=seed/10;
					bulkingSeed=new BigDecimal(Double.toString(seed));
				}
				System.out.println(startNum+"\t"+resPv);
			}
			double valI=valI(fv, n, pv, pmt, cy, py, g, type, maxI, minI);
			if(!Double.isNaN(valI)){
				return valI;
			}
		}
		return Double.NaN;
	}

	private static double valI(double fv, double n, double pv, double pmt,
			double cy, double py, double g, int type, double maxI, double minI) {
		double reI=Double.NaN;
		if(!Double.isNaN(maxI)&&!Double.isNaN(minI)){
			reI=(maxI+minI)/2;
			double resPv=calcPV(n, reI, fv, pmt, cy, py, g,type);
			// The tolerance is |pv|, or 1.0 when pv is 0; a midpoint outside it is rejected.
			if(Math.abs((pv-resPv))>Math.abs((0.0001*pv)==0.0?1.0:pv)){
				reI=Double.NaN;
			}
		}
		return reI;
	}
	
	public static double calcPmt(double fv, double n, double pv, double i,
			double g, double cy, double py, int type) {
		if (i == -1) {
			return Double.NaN;
		}
		double R = Math.pow(1.0 + i / cy, cy / py) - 1.0;
		double G = 1.0 + type * R;
		double v = 0;

		if ((i != g)) {
			// Growing-annuity payment. Example: pv=1000, fv=0, i=0.1, cy=py=1, g=0, n=1, type 0
			// gives 100/(1-1/1.1)=1100, returned as -1100.
			v=((fv/Math.pow(1.0+R,n)+pv)*(R-g)/((1.0-Math.pow((1.0+g)/(1.0+R), n))*G));
			return v*-1;
		}

		if (i == g) {
			v=(fv/Math.pow(1.0+R,n)+pv)*(1.0+R)/(G*n);
			return -1*v;
		}
		return Double.NaN;
	}
}
