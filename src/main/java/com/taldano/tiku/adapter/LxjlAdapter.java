/*
 * Shows a sectioned list: each header is a string from group, and each row is an Lxjl from the
 * matching list in child, showing its name and score. An edit mode, switched by setEditEnable,
 * adds a checkbox to each row. Checkbox state lives in isSelected, keyed by section and then by
 * row position. setAllSelect or setNoSelect must build that map before rows render in edit mode.
 * getStrTime turns a timestamp string in seconds into a formatted date.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.Lxjl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LxjlAdapter extends SectionedBaseAdapter
{
	/**
	 * Static, so every LxjlAdapter instance reads and writes the same selection map; the outer key
	 * is the section, the inner key the row position within it.
	 */
	private static Map<Integer, HashMap<Integer, Boolean>> isSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private Boolean isEnable = false;
	private List<String> group = new ArrayList<String>();
	private List<List<Lxjl>> child = new ArrayList<List<Lxjl>>();
	private List<String> currentStr = new ArrayList<String>();
	
	private Context context;
	private List<Lxjl> result;
	

	public LxjlAdapter(Context context, List<Lxjl> result)
	{
		this.context = context;
		this.result = result;
	}

	public void setAddData(List<Lxjl> result) {
		this.result.addAll(result);
	}

	public void setCurrentData(List<Lxjl> result) {
		this.result.clear();
		this.result = result;
	}

	@Override
	public Object getItem(int section, int position)
	{
		return null;
	}

	@Override
	public long getItemId(int section, int position)
	{
		return 0;
	}

	@Override
	public int getSectionCount()
	{
		return group.size();
	}

	@Override
	public int getCountForSection(int section)
	{
		return child.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent)
	{
		View layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflator.inflate(
					R.layout.activty_lxjl_list_item, null);
		} else {
			// A recycled row view must have a RelativeLayout root or this cast throws.
			layout = (RelativeLayout) convertView;
		}
		CheckBox cb_edit = (CheckBox) layout.findViewById(R.id.cb_edit);
		if (isEnable) {
			cb_edit.setVisibility(View.VISIBLE);
			// Unboxing needs an entry for this section and position, so setAllSelect or
			// setNoSelect must have built the map first; a missing entry throws.
			if (isSelected.get(section).get(position))//勾选
				cb_edit.setChecked(true);
			else
				cb_edit.setChecked(false);		
			// The click flips the stored value without a redraw, since the checkbox already shows
			// the state it toggled to on its own.
			cb_edit.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					HashMap<Integer, Boolean> map = isSelected.get(section);
					if (map.get(position)) {//判断选中状态
						map.put(position, false);
					} else {
						map.put(position, true);
					}
					isSelected.put(section, map);
					
				}
			});
		} else {
			cb_edit.setVisibility(View.GONE);
		}
		
		String lxjl = child.get(section).get(position).getLxjlName(); 
		double myscore = child.get(section).get(position).getMyScore();
		// Keeps the text before the last hyphen, so Unit 3-20 gives Unit 3; a name with no hyphen
		// makes lastIndexOf return -1 and substring throw.
		String lxjlname = lxjl.substring(0, lxjl.lastIndexOf("-"));
		TextView textItem = (TextView) layout.findViewById(R.id.textItem);
		TextView score = (TextView) layout.findViewById(R.id.score);
		textItem.setText(lxjlname);
		score.setText(String.valueOf(myscore));

		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.activity_lxjl_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		String time = group.get(section);
		((TextView) layout.findViewById(R.id.textItem)).setText(time);
		return layout;
	}

	public static String getStrTime(String cc_time)
	{
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // The string must hold a whole number of seconds or Long.valueOf throws. Multiplying by
        // 1000 gives the milliseconds Date expects, so 86400 becomes 86400000, one day after the
        // epoch, formatted in the device's default time zone.
        long lcc_time = Long.valueOf(cc_time);  
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));  
		return re_StrTime;
		
	}

	/**
	 * Redraws at once so every row shows or hides its checkbox.
	 */
	public void setEditEnable(Boolean isEnable) {
		this.isEnable = isEnable;
		notifyDataSetChanged();
	}

	/**
	 * Replaces each section's map with one marking all its rows checked, sized from the matching
	 * list in child, then redraws.
	 */
	public void setAllSelect() {
		for (int i = 0; i < group.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			for (int j = 0; j < child.get(i).size(); j++) {
				map.put(j, true);
			}
			isSelected.put(i, map);
		}		
		notifyDataSetChanged();
	}

	public void setNoSelect() {		
		setSelectFalse();
		notifyDataSetChanged();	
	}	
	
	/**
	 * Same rebuild as setAllSelect but with every row unchecked; it does not redraw, which
	 * setNoSelect does after calling it.
	 */
	private void setSelectFalse() {
		for (int i = 0; i < group.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			for (int j = 0; j < child.get(i).size(); j++) {
				map.put(j, false);
			}
			isSelected.put(i, map);
		}	
	}

}
