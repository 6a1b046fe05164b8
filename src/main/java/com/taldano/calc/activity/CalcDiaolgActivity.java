/*
 * Standalone activity that shows the calculator keypad layout with its grid of buttons, starting
 * with "0" on the screen and an empty marker line; the grid adapter gets this activity.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.taldano.calc.adapter.CalcGridViewAdapter;
import com.taldano.tiku.R;

public class CalcDiaolgActivity extends BaseActivity {
	public TextView screen;
	public TextView screenTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activi_calc_dialog);
		init();
	}

	private void init() {
		GridView gridView = (GridView) findViewById(R.id.calc_btns);
		gridView.setAdapter(new CalcGridViewAdapter(this));
		screen = (TextView) findViewById(R.id.calc_txt_screeen);
		screenTip = (TextView) findViewById(R.id.calc_txt_marker);
		// The same starting display that showCalcPopWindow builds from an input, but fixed here
		// because there is no input.
		screen.setText("0");
		screenTip.setText("");
	}
}
