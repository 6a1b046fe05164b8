package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taldano.calc.adapter.IRR2NPVListViewAdapter;
import com.taldano.calc.ui.CalcInput;
import com.taldano.calc.ui.CalcText;
import com.taldano.calc.utils.NPVIRRCalc;
import com.taldano.tiku.R;

import java.util.List;

public class IRR2NPVActivity extends CalcActivity implements View.OnClickListener {

	private CalcText irrCc;
	private CalcInput irrNpvCi;
	private ImageButton irrEql;

	private CalcInput irrNpvI;
	private CalcText npvValue;

	private IRR2NPVListViewAdapter adapter;
	public ListView listView;
	private ImageButton addBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_irr2npv);
		initComp();
		initEvent();

	}

	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("现金流计算器");
		jkTitleView.setBackgroundResource(R.drawable.jk_irr_npv_title_bg);
		jkHeaderLayout.setBackgroundResource(R.drawable.jk_arr_npv_header_bg);
		adapter = new IRR2NPVListViewAdapter(this);
		listView = (ListView) findViewById(R.id.arr_npv_list_view);
		listView.setAdapter(this.adapter);
		addBtn = (ImageButton) findViewById(R.id.irr_npv_add_btn);
		npvValue = (CalcText) findViewById(R.id.irrnpv_npv_value);
		irrNpvI = (CalcInput) findViewById(R.id.irrnpv_input_i);
		irrNpvI.setPercent(true);
		irrCc = (CalcText) findViewById(R.id.irrnpv_npv_cc);
		irrCc.setPercent(true);
		irrNpvCi = (CalcInput) findViewById(R.id.irrnpv_input_ci);
		irrNpvCi.setPercent(true);
		// Starting guess of 10% that irrCalc iterates from; shown as a percent like the other rate
		// fields.
		irrNpvCi.setDefaultValue(0.1d);
		irrEql = (ImageButton) findViewById(R.id.irrnpv_irr_eql);

	}

	@Override
	public void initEvent() {
		super.initEvent();
		addBtn.setOnClickListener(this);
		irrEql.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.irr_npv_add_btn:
			this.adapter.addItems();
			break;
		case R.id.irrnpv_irr_eql:
			// Each row's value is already repeated Nj times here, so both calculations see a flat
			// period-by-period list.
			List<Double> cfjList = this.adapter.getValues();
			double irr = NPVIRRCalc.irrCalc(irrNpvCi.getValue(), cfjList, 15);
			// A rate below -100% has no meaning, so it is treated the same as a failed (NaN)
			// result.
			if (Double.isNaN(irr) || irr < -1) {
				irrCc.setText("无法计算出结果");
			} else {
				// irrCalc returns a fraction while the field is in percent mode, so 0.12 is shown
				// as 12.
				irrCc.setValue(irr * 100);
			}
			// NPV is recomputed on every press even when IRR fails, using the same expanded list.
			npvValue.setValue(NPVIRRCalc.npvCalc(irrNpvI.getValue(), cfjList));
			break;
		}

	}
}
