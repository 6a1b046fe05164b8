/*
 * Backs a month pager that scrolls almost without end. Each page inflates a grid with its own
 * CalendarAdapter, set to the month at that page's distance from the middle index. All pages share
 * the static PubMapInter.map of date strings to marks. The constructor marks today with 2, each
 * new page restores a saved choice as 1, and a tap rewrites the map, saves or removes the choice
 * in shared preferences, and redraws every adapter created so far. setPrimaryItem reports the
 * shown page's year and month to a GetDateChanged listener.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.utils.FormatNum;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarPager extends PagerAdapter {
    
	private Context context;
	private int year, month,day;
	private String currentDay="";
	/**
	 * Today's year and month as one integer, compared with page and tap keys built the same way.
	 */
	private int currentTime=0;
	/**
	 * Every adapter made by instantiateItem, kept so that a tap can refresh all pages.
	 */
	private List<CalendarAdapter> listAdapter=new ArrayList<CalendarAdapter>();
	public CalendarPager(Context context, int year, int month,int day) {
		this.context = context;
		this.year = year;
		this.month = month;
		this.day=day;
		currentDay=year + "-"+FormatNum.format(month)+"-"+FormatNum.format(day);
		currentTime=Integer.valueOf(year + FormatNum.format(month));
		PubMapInter.map.put(currentDay, 2);
	}

	

	@Override
	public int getCount() {
		// The huge count lets the user scroll far in either direction from the middle page.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		
		int stepYear ;
		int stepMonth ;
		stepYear = year;
		// 1073741823 equals Integer.MAX_VALUE / 2, the middle page. The offset is folded into a
		// year and month the same way as in CalendarAdapter's constructor.
		stepMonth = month + position - 1073741823; 
		if (stepMonth > 0) {
			if (stepMonth % 12 == 0) {
				stepYear = year + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year + stepMonth
						/ 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			stepYear = year - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {
			}
		}
		// The listener is optional; without one, the computed month is dropped.
		if(changed!=null){
			changed.getCourseMonth(stepYear, stepMonth);
		}
		super.setPrimaryItem(container, position, object);
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * Pages are counted from the middle index, which shows the current month.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.calendar_gridview, null);
		final GridView gv_cale=(GridView) view.findViewById(R.id.gv_calendar);
		// Offset in months from the middle page, passed to the adapter as its jump.
		int currentPosition = position - 1073741823;
		container.addView(view);
		final CalendarAdapter adapter=new CalendarAdapter(context,currentPosition, year, month,day);
		gv_cale.setAdapter(adapter);
		listAdapter.add(adapter);
		// The preference key joins CommonParams.UUID and subjectId, so each user and subject keeps
		// its own saved day.
		String savedDay=SharePrefUtil.getString(context, CommonParams.UUID+CommonParams.subjectId+"_calar", "");
		if(!savedDay.equals("")){
			PubMapInter.map.put(savedDay, 1);
		}
		
		gv_cale.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Uses the adapter's immediate callback to get this page's year, month and blank
				// counts at tap time.
				adapter.setOnCourserLinister(new CalendarAdapter.CourseDateInterface() {
					
					@Override
					public void currentDataTime(int year, int month, int firstposition,
							int month_day) {
						// Ignores taps on the leading and trailing blank cells.
						if(firstposition<=position&&(month_day+firstposition)>=position+1){
							int tappedTime=Integer.valueOf(year + FormatNum.format(month));
							int clickday = position + 1 - firstposition;
							// Acts on any day of another month, or on days after today in the
							// current month. Pages for earlier months have already lost their
							// click listener below.
							if (currentTime != tappedTime || clickday > day) {
								final String dataTime = year + "-"
										+ FormatNum.format(month) + "-"+ FormatNum.format(clickday);
								MToast.showToast(context, dataTime);
								if (!currentDay.equals(dataTime)) {
									// Tapping a day that is already marked unmarks it. Otherwise
									// the map is cleared and refilled so that only the new choice
									// (1) and today (2) remain.
									if (null != PubMapInter.map.get(dataTime)) {
										PubMapInter.map.remove(dataTime);

									} else {
										PubMapInter.map.clear();
										PubMapInter.map.put(dataTime, 1);
										PubMapInter.map.put(currentDay, 2);
									}
								} else {
									if (null != PubMapInter.map.get(dataTime)) {
										if (PubMapInter.map.get(dataTime) == 2) {
											PubMapInter.map.clear();
											PubMapInter.map.put(dataTime, 3);
										} else {
											PubMapInter.map.clear();
											PubMapInter.map.put(dataTime, 2);
										}
									}
								}
								// Saves the tapped day while it stays chosen, and forgets it once unmarked.
								Integer mark = PubMapInter.map.get(dataTime);
								if (mark != null && mark != 2) {
									SharePrefUtil.saveString(context, CommonParams.UUID+CommonParams.subjectId+"_calar", dataTime);
								} else {
									SharePrefUtil.removeKey(context, CommonParams.UUID+CommonParams.subjectId+"_calar");
								}
								// listAdapter holds every page created, including pages no longer
								// shown, so all of them redraw with the new marks.
								for(CalendarAdapter adapter:listAdapter){		
									adapter.notifyDataSetChanged();
								}
							}
						}
							
					}
				});
			}
		});
		
		adapter.setCurrenItemLinistener(new CalendarAdapter.CurrentItemClick() {
			
			@Override
			public void isItemClick(int currentItemTime) {
				// On a page whose month key is below today's, taps are turned off by removing the
				// click listener.
				if(currentTime>currentItemTime){
					gv_cale.setOnItemClickListener(null);
				}
			}
		});
		return view;
	}
	
	private GetDateChanged changed;
	public void setOnDateChandedLinistener(GetDateChanged changed){
		this.changed=changed;
	}

	public interface GetDateChanged{
		public void getCourseMonth(int courserYear,int courserMonth);
	}
	

}
