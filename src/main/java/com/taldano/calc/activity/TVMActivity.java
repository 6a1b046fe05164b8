package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.utils.TVMCalc;
import com.taldano.tiku.R;

/**
 * Time-value-of-money screen: each "=" button solves one of N, I, PV, PMT or FV from the other
 * fields.
 */
public class TVMActivity extends CalcActivity implements View.OnClickListener {

	private CalcInput tvmN;
	private CalcInput tvmI;
	private CalcInput tvmPv;
	private CalcInput tvmPmt;
	private CalcInput tvmFv;
	private CalcInput tvmPy;
	private CalcInput tvmCy;
	private CalcInput tvmG;

	private ImageButton tvmEqN;
	private ImageButton tvmEqI;
	private ImageButton tvmEqPv;
	private ImageButton tvmEqPmt;
	private ImageButton tvmEqFv;
	private ImageButton tvm_eql_arrows;

	private RadioGroup radioGroup;

	private LinearLayout ll_load_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_tvm);
		initComp();
		initEvent();
	}

	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("货币时间价值");
		jkTitleView.setBackgroundResource(R.drawable.jk_index_title_bg);
		ll_load_view = (LinearLayout) findViewById(R.id.ll_load_view);
		tvmN = (CalcInput) findViewById(R.id.tvm_input_n);
		tvmEqN = (ImageButton) findViewById(R.id.tvm_eql_n);

		tvmI = (CalcInput) findViewById(R.id.tvm_input_i);
		tvmI.setPercent(true);
		tvmEqI = (ImageButton) findViewById(R.id.tvm_eql_i);

		tvmPv = (CalcInput) findViewById(R.id.tvm_input_pv);
		tvmEqPv = (ImageButton) findViewById(R.id.tvm_eql_pv);

		tvmPmt = (CalcInput) findViewById(R.id.tvm_input_pmt);
		tvmEqPmt = (ImageButton) findViewById(R.id.tvm_eql_pmt);

		tvmFv = (CalcInput) findViewById(R.id.tvm_input_fv);
		tvmEqFv = (ImageButton) findViewById(R.id.tvm_eql_fv);

		tvm_eql_arrows = (ImageButton) findViewById(R.id.tvm_eql_arrows);

		tvmPy = (CalcInput) findViewById(R.id.tvm_input_py);
		// P/Y and C/Y start at 1 because both are divisors and are rejected when 0.
		tvmPy.setDefaultValue(1d);
		tvmCy = (CalcInput) findViewById(R.id.tvm_input_cy);
		tvmCy.setDefaultValue(1d);

		radioGroup = (RadioGroup) findViewById(R.id.tvm_type);

		tvmG = (CalcInput) findViewById(R.id.tvm_input_g);
		tvmG.setPercent(true);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		tvmEqN.setOnClickListener(this);
		tvmEqI.setOnClickListener(this);
		tvmEqPv.setOnClickListener(this);
		tvmEqPmt.setOnClickListener(this);
		tvmEqFv.setOnClickListener(this);
		tvm_eql_arrows.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every field is read on each click, including the arrow toggle, so the zero check below
		// also applies to that button.
		double n = tvmN.getValue();
		double i = tvmI.getValue();
		double pv = tvmPv.getValue();
		double pmt = tvmPmt.getValue();
		double fv = tvmFv.getValue();
		double py = tvmPy.getValue();
		double cy = tvmCy.getValue();
		// Any selection other than tvm_type_0, including none, counts as type 1.
		int type = radioGroup.getCheckedRadioButtonId() == R.id.tvm_type_0 ? 0
				: 1;
		double g = tvmG.getValue();

		// Checked before the switch so no solver ever receives a zero P/Y or C/Y.
		if (cy == 0 || py == 0) {
			this.showDialogMsg("C/Y或者P/Y不能为0");
			return;
		}

		switch (v.getId()) {
		case R.id.tvm_eql_n:
			if (g != 0) {
				this.showDialogMsg("无法计算出结果，g必须等于0");
				return;
			}
			if (Double.isNaN(i)) {
				tvmI.setValue(Double.NaN, true);
				this.showDialogMsg("亲，检查是否输入正确");
				return;
			} else {
				n = TVMCalc.calcN(fv, i, pv, pmt, g, py, cy, type, 15);
				tvmN.setValue(n, true);
			}
			break;
		case R.id.tvm_eql_i:
			if (g != 0) {
				this.showDialogMsg("无法计算出结果，g必须等于0");
				return;
			}
			// Non-bitwise operators here still evaluate every comparison. With no sign change
			// among PV, PMT and FV there is no rate that balances them, so solving is refused; all
			// three at zero also lands in this case.
			if ((pv > 0 & fv > 0 & pmt > 0) | (pv <= 0 & pmt <= 0 & fv <= 0)) {
				this.showDialogMsg("现金流符号相同，无法计算结果");
			} else {
				i = TVMCalc.calcI(fv, n, pv, pmt, cy, py, g, type, 15);
				if (Double.isNaN(i)) {
					tvmI.setValue(Double.NaN, true);
					this.showDialogMsg("亲，检查是否输入正确");
				} else {
					tvmI.setValue(i, true);
				}

			}
			break;
		case R.id.tvm_eql_pv:
			pv = TVMCalc.calcPV(n, i, fv, pmt, cy, py, g, type);
			tvmPv.setValue(pv, true);
			break;
		case R.id.tvm_eql_pmt:
			// With nonzero growth, PMT can only be solved when PV or FV is zero.
			if (g != 0 && pv != 0 && fv != 0) {
				this.showDialogMsg("PV和FV必须有一个值为0");
			} else {
				// When growth equals the rate and PV is 0, PMT is set to 0 directly instead of
				// calling calcPmt.
				if (g == i && pv == 0) {
					tvmPmt.setValue(0d);
				} else {
					pmt = TVMCalc.calcPmt(fv, n, pv, i, g, cy, py, type);
					tvmPmt.setValue(pmt, true);
				}

			}
			break;
		case R.id.tvm_eql_fv:
			fv = TVMCalc.calcFV(n, i, pv, pmt, cy, py, g, type);
			tvmFv.setValue(fv, true);
			break;
		case R.id.tvm_eql_arrows:
			// Toggles the extra input panel and swaps the arrow image to match its state.
			if (ll_load_view.getVisibility() == View.GONE) {
				tvm_eql_arrows.setBackgroundResource(R.drawable.tvm_up_arrows);
				ll_load_view.setVisibility(View.VISIBLE);
			} else {
				tvm_eql_arrows
						.setBackgroundResource(R.drawable.tvm_down_arrows);
				ll_load_view.setVisibility(View.GONE);
			}
			break;
		}
	}
}
