/*
 * Converts between the two annual interest-rate fields (APR and EAR) with APR2EARCalc. onCreate
 * sets the layout before initComp and initEvent, because both look up views in it. A click on
 * either equals image reads the periods-per-year input and the radio choice, checks or adjusts
 * that count, then fills one rate field from the other.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.utils.APR2EARCalc;
import com.taldano.tiku.R;

/**
 * 利率转换
 * 
 */
public class APR2EARActivity extends CalcActivity implements View.OnClickListener {
	/**
	 * Periods per year; onClick reads it on every click before computing either rate.
	 */
	private CalcInput mCalcInput;
	private CalcInput aprCalcInput;
	private CalcInput earCalcInput;
	private ImageView aprEq;
	private ImageView earEq;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_apr2ear);
		initComp();
		initEvent();
	}

	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("利率转换");
		jkTitleView.setBackgroundResource(R.drawable.jk_apr_ear_title_bg);
		jkHeaderLayout.setBackgroundResource(R.drawable.jk_apr_ear_header_bg);
		mCalcInput = (CalcInput) findViewById(R.id.aprear_input_m);
		aprCalcInput = (CalcInput) findViewById(R.id.aprear_input_apr);
		aprCalcInput.setPercent(true);
		earCalcInput = (CalcInput) findViewById(R.id.aprear_input_ear);
		earCalcInput.setPercent(true);
		aprEq = (ImageView) findViewById(R.id.apr_input_eq);
		earEq = (ImageView) findViewById(R.id.ear_input_eq);
		radioGroup = (RadioGroup) findViewById(R.id.apr_ear_type);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		aprEq.setOnClickListener(this);
		earEq.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Type 0 when the apr_ear_type_0 button is checked; any other state, including none
		// checked, gives 1.
		int type = radioGroup.getCheckedRadioButtonId() == R.id.apr_ear_type_0 ? 0
				: 1;

		double m = mCalcInput.getValue();
		if (type == 0) { // 复利
			// In mode 0 a count below 1 is rejected with a toast and nothing is computed.
			if (m < 1) {
				showMsg("年复利次数不能为>=1");
				return;
			}
		} else {
			// In mode 1 a positive fractional count has 1 added, so 2.3 becomes 3.3, while a whole
			// count such as 4 stays 4.
			long wholeM = (long) m;
			if (wholeM < m) {
				m += 1;
			}
		}

		switch (v.getId()) {
		// Each button fills the field beside it: the APR equals image computes APR from the EAR
		// input, and the EAR one the reverse.
		case R.id.apr_input_eq:
			double ear = earCalcInput.getValue();
			aprCalcInput.setValue(APR2EARCalc.calcAPR(ear, m, type), true);
			break;
		case R.id.ear_input_eq:
			double apr = aprCalcInput.getValue();
			earCalcInput.setValue(APR2EARCalc.calcEAR(apr, m, type), true);
			break;
		}

	}
}
