/*
 * Computes the number of days between two entered dates. The start field is prefilled with today's
 * date. The equals button reads both CalcDateInput fields, reports the first one that gives no
 * Date, and otherwise shows BondCalc.calcDays(start, end) as an integer.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldano.calc.ui.CalcDateInput;
import com.taldano.calc.utils.BondCalc;
import com.taldano.tiku.R;

import java.util.Date;

public class DateActivity extends CalcActivity implements View.OnClickListener {


	private CalcDateInput start,end;
	private TextView tv;
	private ImageButton eq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_date);
		initComp();
		initEvent();
	}
	@Override
	public void initComp() {
		super.initComp();
		jkTitleView.setText("时间计算器");// 设置标题内容
		jkTitleView.setBackgroundResource(R.drawable.jk_apr_ear_title_bg);// 设置标题背景
		jkHeaderLayout.setBackgroundResource(R.drawable.jk_apr_ear_header_bg);
		start = (CalcDateInput) findViewById(R.id.date_start);
		Date today = new Date();
		// The text comes from Date.toLocaleString, so the result depends on the device locale. The
		// part before the first space is kept, 年 and 月 become dashes, and 日 is dropped.
		String todayText = today.toLocaleString();
		todayText = todayText.split(" ")[0].replace("年", "-").replace("月", "-").replace("日", "");
		start.setText(todayText);
		end = (CalcDateInput) findViewById(R.id.date_end);
		tv = (TextView) findViewById(R.id.date_value);
		eq = (ImageButton) findViewById(R.id.date_eq);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		eq.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_eq:
			Date s = start.getDate();
			Date e = end.getDate();
			// getDate returning null counts as invalid input, and the start field is checked
			// first.
			if (s == null) {
				showMsg("请输入正确的开始日期");
			} else if (e == null) {
				showMsg("请输入正确的结束日期");
			}else{
				tv.setText(Integer.toString(BondCalc.calcDays(s, e)));
			}
			break;
		default:
			break;
		}
	}

}
