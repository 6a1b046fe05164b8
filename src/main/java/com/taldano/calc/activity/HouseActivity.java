/*
 * Computes mortgage amortisation figures from six CalcInput fields and a repayment-type radio
 * group. On the calculate button, HouseCalc.pmtCalc gives the payment, and that payment feeds the
 * interest for the start-to-end period range. The payment and that interest together feed the
 * remaining principal, so the calls must keep this order. The repaid amount also uses the payment.
 * Payment frequency and compounding count are fixed at 1.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.ui.CalcText;
import com.taldano.calc.utils.HouseCalc;
import com.taldano.tiku.R;

/**
 * 房贷摊销计算
 */
public class HouseActivity extends CalcActivity implements View.OnClickListener {

	private CalcInput houseN, houseI, housePv, houseFv, houseStart , houseEnd;
	private ImageButton houseCalc;
	private RadioGroup radioGroup;
	private CalcText pmtV, pvV,  intV, rclV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_house);
		initComp();
		initEvent();
	}

	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("房贷摊销");// 设置标题内容
		jkTitleView.setBackgroundResource(R.drawable.jk_house_title_bg);// 设置标题背景
		jkHeaderLayout.setBackgroundResource(R.drawable.jk_house_layout_bg);
		
		houseN = (CalcInput) findViewById(R.id.house_input_n);
		houseI = (CalcInput) findViewById(R.id.house_input_i);
		// The rate field is marked as a percentage, and both period fields get a default value of
		// 1.
		houseI.setPercent(true);
		housePv = (CalcInput) findViewById(R.id.house_input_pv);
		houseFv = (CalcInput) findViewById(R.id.house_input_fv);
		houseStart = (CalcInput) findViewById(R.id.house_start_q);
		houseStart.setDefaultValue(1);
		houseEnd = (CalcInput) findViewById(R.id.house_end_q);
		houseEnd.setDefaultValue(1);
		houseCalc = (ImageButton) findViewById(R.id.house_eql_calc);
		radioGroup= (RadioGroup) findViewById(R.id.house_type);

		pmtV = (CalcText) findViewById(R.id.house_pmt_v);
		pvV = (CalcText) findViewById(R.id.house_pvab_v);
		intV = (CalcText) findViewById(R.id.house_intab_v);
		rclV = (CalcText) findViewById(R.id.house_rclab_v);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		houseCalc.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.house_eql_calc:
			
			double n = houseN.getValue();
			double i = houseI.getValue();
			double pv = housePv.getValue();
			double fv = houseFv.getValue();
			double start = houseStart.getValue();
			double end = houseEnd.getValue();
			double payFreq = 1 ;
			double comCount = 1;
			// Type is 1 only when house_type_1 is checked; any other selection, or none, gives 2.
			int type = radioGroup.getCheckedRadioButtonId() == R.id.house_type_1?1:2;
			//年金计算
			double pmt = HouseCalc.pmtCalc(n, i, pv, fv, payFreq, comCount);
			//支付利息
			double intab = HouseCalc.intABCalc(i, comCount, pv, payFreq, pmt, n, start, end, type);
			//剩余本金
			double pvab = HouseCalc.pvABCalc(pmt, intab, start, end, pv, n, type);
			//本期偿还
			double rclab = HouseCalc.rclPVCalc(pv, pmt, i, comCount, end, n, payFreq, type);
			
			// The payment is computed and used for both types but shown only for type 1. INVISIBLE
			// hides it while keeping its layout space.
			if (type == 1) {
				pmtV.setVisibility(View.VISIBLE);
				pmtV.setValue(pmt);
			} else {
				pmtV.setVisibility(View.INVISIBLE);
			}
			
			
			pvV.setValue(pvab);
			rclV.setValue(rclab);
			intV.setValue(intab);
			break;
		default:
			break;
		}
	}

}
