/*
 * Feeds a month grid where each cell is a day of one month, shifted from a given today by a number
 * of months. The constructor turns the month shift into a year and month, then works out the blank
 * cells before day 1, the day count, and the trailing blanks that pad the grid to whole weeks.
 * getView draws each day from the marks kept in the shared PubMapInter.map, which is keyed by date
 * strings, and greys days before today. The two listener setters call back at once with this
 * page's month data instead of storing it for later events.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.utils.FormatNum;
import com.taldano.tiku.utils.SpecialCalendar;

/*日历gridview中的每一个item显示的textview*/
public class CalendarAdapter extends BaseAdapter {

/**
 * Year and month this grid shows, after the jump has been applied.
 */
private  int stepYear;
private  int stepMonth;
/**
 * Blank cells before day 1, taken from the weekday of the month's first day.
 */
private  int  firstposition;
private  int month_day;
private  int year;
private  String smonth;
private  String sday;
private  boolean isLeapyear;
private Context context;
/**
 * Blank cells after the last day, so that the cell count is a multiple of 7.
 */
private int trailingBlanks=0;
private SpecialCalendar sc = null;
public CalendarAdapter(Context context,int jumpMonth,int iyear,int imonth,int iday){
	this.context=context;
	sc = new SpecialCalendar();
	stepYear = iyear;
	// Wraps the raw month into 1..12 and carries whole years. For example, imonth 11 with
	// jumpMonth 3 gives 14, which becomes month 2 of iyear+1. A raw 24 is a multiple of 12, so it
	// becomes month 12 of iyear+1.
	stepMonth = imonth + jumpMonth;
	if (stepMonth > 0) { 
		if (stepMonth % 12 == 0) {
			stepYear = iyear + stepMonth / 12 - 1;
			stepMonth = 12;
		} else { 
			stepYear = iyear + stepMonth / 12; 
			stepMonth = stepMonth % 12; 
		}
	} else { 
		// For a zero or negative raw month, Java's remainder keeps the sign, so adding 12 brings
		// it into 1..12. Raw 0 gives month 12 of the previous year, and raw -13 gives month 11 two
		// years back.
		stepYear = iyear - 1 + stepMonth / 12; 
		stepMonth = stepMonth % 12 + 12; 
		if (stepMonth % 12 == 0) { 
		} 
	}
	
	firstposition = sc.getWeekdayOfMonth(stepYear, stepMonth); 
	isLeapyear = sc.isLeapYear(stepYear); 
 
	month_day = sc.getDaysOfMonth(isLeapyear, stepMonth);
	
	// smonth, sday and year hold the unshifted today, which getView uses to grey earlier days.
	smonth=FormatNum.format(imonth);
    sday=FormatNum.format(iday);
    this.year=iyear;
	
	// With 30 days after 3 leading blanks, 33 % 7 is 5, so 2 trailing blanks make 35 cells.
	if((month_day + firstposition)%7!=0){
		 trailingBlanks=7-(month_day + firstposition)%7;
		
	}else{
		trailingBlanks=0;
	}
	
}

@Override
public int getCount() {
	
	return month_day+firstposition+trailingBlanks;
}
public void setTextColorGray(int timeTag){
	
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View containView, ViewGroup parent) {
	// Turns a cell position into a day number; for blank cells the result is below 1 or above
	// month_day.
	int day = position - firstposition+1;
	
	 
	
	ViewHolder holder;
	// When the grid recycles a cell, the holder stored as the view's tag is reused.
	if(containView!=null){
		holder=(ViewHolder) containView.getTag();
	}else{
		holder=new ViewHolder();
		containView=View.inflate(context, R.layout.calendar_gridview_item, null);
		holder.iv_grid_item_true=(ImageView) containView.findViewById(R.id.iv_grid_item_true);
		holder.tv_calander_text=(TextView) containView.findViewById(R.id.tv_calander_text);
		holder.rl_grid_item_bg=(RelativeLayout) containView.findViewById(R.id.rl_grid_item_bg);
		containView.setTag(holder);
	}
	
	// Only cells inside the day range are numbered and styled; blank cells are returned unchanged.
	if(firstposition<=position&&(month_day+firstposition)>=position+1){
		String dataTime=stepYear + "-" +FormatNum.format( stepMonth )+"-"+FormatNum.format(day);
		
		
		// Mark 1 shows the check icon on a green background. Any other mark, or no mark, resets
		// the cell to white with black text, which also clears styling left on a recycled cell.
		if((null!=PubMapInter.map.get(dataTime))&&(PubMapInter.map.get(dataTime)==1)){
			holder.iv_grid_item_true.setVisibility(View.VISIBLE);
			holder.rl_grid_item_bg.setBackgroundColor(Color.rgb(73, 189, 79));
			holder.tv_calander_text.setTextColor(Color.WHITE);
		}else{
			holder.iv_grid_item_true.setVisibility(View.GONE);
			holder.rl_grid_item_bg.setBackgroundColor(Color.rgb(255, 255, 255));
			holder.tv_calander_text.setTextColor(Color.BLACK);
		}
		
		// Mark 2 repaints the cell blue without touching the icon, so the icon stays hidden by the
		// branch above.
		if((null!=PubMapInter.map.get(dataTime))&&(PubMapInter.map.get(dataTime)==2)){
			holder.rl_grid_item_bg.setBackgroundColor(Color.rgb(0, 150, 226));
			holder.tv_calander_text.setTextColor(Color.WHITE);
		 }
		
		
		// Mark 3 is blue like mark 2, but with the icon shown.
		if((null!=PubMapInter.map.get(dataTime))&&(PubMapInter.map.get(dataTime)==3)){
			holder.iv_grid_item_true.setVisibility(View.VISIBLE);
			holder.rl_grid_item_bg.setBackgroundColor(Color.rgb(0, 150, 226));
			holder.tv_calander_text.setTextColor(Color.WHITE);
		 }
			
		
		
		holder.tv_calander_text.setText(String.valueOf(day));
		
		// Compares dates as integers: the cell's date string with its dashes removed, against
		// year, smonth and sday joined the same way. Earlier days get grey text, which overrides
		// the colours set above.
		if(Integer.valueOf(dataTime.replace("-", ""))<(Integer.valueOf(year+smonth+sday))){
			holder.tv_calander_text.setTextColor(Color.rgb(158, 158, 158));
		 }
		
	}
	return containView;
}
class ViewHolder{
	TextView tv_calander_text;
	ImageView iv_grid_item_true;
	RelativeLayout rl_grid_item_bg;
}

/**
 * Calls back at once with this page's year, month, leading blanks and day count. It keeps no
 * reference, so each call needs its own callback.
 */
public void setOnCourserLinister(CourseDateInterface courseDataInter){
	if(courseDataInter!=null){
		courseDataInter.currentDataTime(stepYear, stepMonth,firstposition,month_day);
	}
}
public interface CourseDateInterface{
	public  void currentDataTime(int year,int month,int firstposition,int month_day);
}
private CurrentItemClick currentInfer;
public void setCurrenItemLinistener(CurrentItemClick currentInfer){
	this.currentInfer=currentInfer;
	// Builds the month key by joining stepYear with the formatted month and parsing the result, so
	// it can be compared with keys built the same way in CalendarPager.
	int currentTime=Integer.valueOf(stepYear + FormatNum.format( stepMonth ));
	if(currentInfer!=null){
		currentInfer.isItemClick(currentTime);
	}
}
public interface CurrentItemClick{
	public void isItemClick(int currentTime);
}
}
