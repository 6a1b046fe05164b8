package com.taldano.tiku.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of LxjlAdapter, which no screen uses: the section members it overrides. It maps no list
 * position to a section, so as a list adapter it has no rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * The section-based members subclasses implement; nothing in this class calls them.
	 */
	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		// With a count of 0, a ListView never asks for items or views, so the values below are not
		// reached through it.
		return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
