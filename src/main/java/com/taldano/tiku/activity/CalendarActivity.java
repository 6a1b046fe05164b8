/*
 * Shows the exam calendar as a `ViewPager` of month pages. `getData` must run before `init`,
 * because `init` passes the current year, month and day to `CalendarPager`. The pager starts on a
 * mid-range position, and the prev and next buttons move one page either way. The adapter reports
 * each shown year and month back through a callback, which rewrites the title. `finish` always
 * returns result code 1 to the caller.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.adapter.CalendarPager;
import com.taldano.tiku.utils.SdkStatis;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 考试日历界面
 */
public class CalendarActivity extends Activity implements View.OnClickListener {

	private TextView tv_current_month;//标题显示的日期
	private ImageView iv_left_back;//退回上一层键
	private ImageView iv_prevMonth;//前往上一个月图片按钮
	private ImageView iv_nextMonth;//前往下一个月的图片按钮
	private ViewPager vp_calendar;//日历viewPager
	/** 当前的年月 */
	private int year;
	private int month;
	private int day;
	/** 当前的日期 */
	private String currentDate;
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		
		getData();
		init();
		setLinistener();
	}
	@Override
		protected void onResume() {
			super.onResume();
			SdkStatis.resumeStatistics(this, "calendar");
		}
	@Override
		protected void onPause() {
			super.onPause();
			SdkStatis.pauseStatistics(this, "calendar");
		}
	
	private void setLinistener() {//注册监听器
				
		iv_prevMonth.setOnClickListener(this);
		iv_nextMonth.setOnClickListener(this);
		iv_left_back.setOnClickListener(this);
	}
	private void getData() {

		Date date = new Date();
		// The pattern "yyyy-M-d" does not pad month or day. Splitting on "-" therefore always
		// gives three numeric parts, which are parsed into `year`, `month` and `day`. The default
		// time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);
		
	}
	private void init() {//初始化图片控件

		tv_current_month = (TextView) findViewById(R.id.tv_current_month);	
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		iv_prevMonth = (ImageView) findViewById(R.id.iv_prevMonth);
		iv_nextMonth = (ImageView) findViewById(R.id.iv_nextMonth);
	
		
		vp_calendar = (ViewPager) findViewById(R.id.vp_calendar);
		
		CalendarPager pagerAdapter = new CalendarPager(this,year,month,day);
		vp_calendar.setAdapter(pagerAdapter);
		// 1073741823 is `Integer.MAX_VALUE` / 2. Starting in the middle leaves room to page far
		// backwards and forwards. The same value is the fallback in `getCurrentCalendarPosition`.
		vp_calendar.setCurrentItem(1073741823);
		pagerAdapter.setOnDateChandedLinistener(new CalendarPager.GetDateChanged() {
			
			@Override
			public void getCourseMonth(int shownYear , int shownMonth) {
				
				//根据获取来的年月显示标题里面的日期
				 // 0与#的区别: 0是有多少个零显示多少个,不足位用0补足位数|#是显示所输入的数
				DecimalFormat format = new DecimalFormat("00");
				String monthText = format.format(shownMonth);
				tv_current_month.setText(shownYear+"年"+monthText+"月");
				
			}
		});
	}
	
	//点击事件
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_left_back:
			CalendarActivity.this.finish();
			break;
		//上一月		
		case R.id.iv_prevMonth:
			// Moves one page from the current position. Any page-change animation and callback
			// come from the `ViewPager` and its adapter.
			vp_calendar.setCurrentItem(getCurrentCalendarPosition() - 1);
			break;
		//下一月	
		case R.id.iv_nextMonth:
			vp_calendar.setCurrentItem(getCurrentCalendarPosition() + 1);
			break;

		default:
			break;
		}
		
		
	}
	
	//获取当前页的位置
	public int getCurrentCalendarPosition() {
		// Returns the starting middle position if the pager has not been bound yet.
		int position = 1073741823;
		if (vp_calendar != null) {
			position = vp_calendar.getCurrentItem();
		}
		return position;
	}
	@Override
		public void finish() {
				Intent intent=new Intent();
				// Result code 1 with an empty intent is set on every way out, including the system
				// back key, which ends in `finish`.
				setResult(1, intent);
			super.finish();
		}
}
