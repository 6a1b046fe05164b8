/*
 * Bond calculator that either derives the yield from a price or a price from a yield, using
 * BondCalc. It also fills an extra value from BondCalc.calcNpv. Inputs are the redemption value,
 * the percent coupon rate, payments per year from a spinner, and buy and sell dates. onClick runs
 * the shared checks first and then branches on which equals button was pressed.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.taldano.calc.ui.CalcDateInput;
import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.ui.CalcText;
import com.taldano.calc.utils.BondCalc;
import com.taldano.tiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 债券计算器
 * 
 */

public class BondActivity extends CalcActivity implements View.OnClickListener {
	private ImageButton bondPriEql;
	private Spinner bondM;
	private CalcText bondNpv;
	private CalcDateInput bondStart, bondEnd;
	private RadioGroup radioGroup;
	private ImageButton bondYEql;
	/**
	 * bondRv starts at 100, and bondR and bondY are shown as percentages.
	 */
	private CalcInput bondR, bondY, bondPri, bondRv;
	/**
	 * Spinner choices for payments per year, kept so a selected position can be turned back into
	 * the number.
	 */
	private List<Integer> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_bond);
		initComp();
		initEvent();
	}

	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("债券计算器");
		jkTitleView.setBackgroundResource(R.drawable.jk_bond_title_bg);
		jkHeaderLayout.setBackgroundResource(R.drawable.jk_bond_header_bg);
		bondPri = (CalcInput) findViewById(R.id.bond_input_pri);
		bondRv = (CalcInput) findViewById(R.id.bond_input_rv);
		bondRv.setDefaultValue(100);
		bondR = (CalcInput) findViewById(R.id.bond_input_r);
		bondR.setPercent(true);
		bondY = (CalcInput) findViewById(R.id.bond_input_y);
		bondY.setPercent(true);
		bondNpv = (CalcText) findViewById(R.id.bond_npv_value);
		bondStart = (CalcDateInput) findViewById(R.id.bond_input_start);
		Date today = new Date();
		// Today's date as y-m-d without zero padding, as the date picker writes it, in any locale.
		String todayText = new SimpleDateFormat("yyyy-M-d").format(today);
		bondStart.setText(todayText);
		bondEnd = (CalcDateInput) findViewById(R.id.bond_input_end);
		bondYEql = (ImageButton) findViewById(R.id.bond_y_eql);
		bondPriEql = (ImageButton) findViewById(R.id.bond_pri_eql);
		radioGroup = (RadioGroup) findViewById(R.id.bond_type);
		bondM = (Spinner) findViewById(R.id.bond_input_m);
		mList = new ArrayList<Integer>();
		// The choices 1, 2, 4 and 12 fill the spinner in this order, so position 1 means 2
		// payments a year.
		mList.add(1);
		mList.add(2);
		mList.add(4);
		mList.add(12);
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_item,mList);
		bondM.setAdapter(adapter);
		// Makes 2 payments a year the starting choice.
		bondM.setSelection(1);
		
	}

	@Override
	public void initEvent() {
		super.initEvent();
		bondYEql.setOnClickListener(this);
		bondPriEql.setOnClickListener(this);
	}

	public void onClick(View v) {
		double rv = bondRv.getValue();
		double r = bondR.getValue();
		// Maps the spinner position to its number: position 3 gives m = 12.
		double m = mList.get(bondM.getSelectedItemPosition());
		Date startTime = bondStart.getDate();
		Date endTime = bondEnd.getDate();
		@SuppressWarnings("unused")
		int dayRuleId = radioGroup.getCheckedRadioButtonId() == R.id.bond_type_1 ? 0
				: 0;

		// The checks run before either branch, and each failure toasts and returns without
		// touching any field.
		if (rv < 1) {
			showMsg("赎回价格必须>=1");
			return;
		}
		if (startTime == null) {
			showMsg("请输入买入日");
			return;
		}
		if (endTime == null) {
			showMsg("请输入卖出日");
			return;
		}
		// Equal dates are rejected as well, so the holding period is always longer than zero.
		if (startTime.getTime() >= endTime.getTime()) {
			showMsg("卖出日期必须大于买入日期");
			return;
		}
		// The yield branch also rejects a negative price; the price branch checks nothing more.
		if (v.getId() == R.id.bond_y_eql) {
			double pri = bondPri.getValue();
			if (pri < 0) {
				showMsg("债券价格必须>=0");
				return;
			}
			double y = BondCalc.calcY(rv, r, m, pri, startTime, endTime, 15);
			bondY.setValue(y);
			// Both branches refresh bondNpv from the coupon, frequency and dates only, not from
			// the price or yield.
			double npv = BondCalc.calcNpv(r, m, startTime, endTime);
			bondNpv.setValue(npv);
		} else if (v.getId() == R.id.bond_pri_eql) {
			double y = bondY.getValue();
			double pri = BondCalc.calcPRI(rv, r, m, y, startTime, endTime);
			bondPri.setValue(pri);
			double npv = BondCalc.calcNpv(r, m, startTime, endTime);
			bondNpv.setValue(npv);
		}
	}

	

}
