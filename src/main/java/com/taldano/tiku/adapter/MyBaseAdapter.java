/*
 * Base adapter holding a per-position checked map and an edit flag for subclasses; setting either
 * one redraws the list.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class MyBaseAdapter extends BaseAdapter{
	public Context context;
	public Map <Integer, Boolean> isCheck = new HashMap<Integer, Boolean>();
	public Boolean edit = false;
	public abstract void setTrue();
	public abstract void setFalse();
	public void setMapStatus(int position, Boolean status) {
		isCheck.put(position, status);
		notifyDataSetChanged();
	}
	
	public boolean getMapStatus(int position) {
		return isCheck.get(position);
	}
	public void setEdit(Boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}
	public Boolean getEdit() {
		return edit;
	}
	/**
	 * Counts true values over keys 0 to size-1 and returns true only when all are true; an empty
	 * map gives 0 equal to 0 and so true. Keys must run without gaps, or get returns null and
	 * unboxing throws.
	 */
	public Boolean getMapTrue() {
		Boolean mapTrue = false;
		int number = 0;
		for (int i = 0; i < isCheck.size(); i++) {
			if (isCheck.get(i)) {
				number +=1;
			}
		}
		if (number == isCheck.size()) { 
			mapTrue = true;
		}
		return mapTrue;
	}

}
