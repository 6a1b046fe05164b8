/*
 * Shows one activity_ztyl_item row per Ztyl entry, with each row's text set to the entry's exam
 * name.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.Ztyl;

import java.util.List;

public class ZTYLAdapter extends BaseAdapter{

	private Context context;
	private List<Ztyl> result;

	public ZTYLAdapter(Context context, List<Ztyl> result) {
		
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	/**
	 * getItem returns null and getItemId 0 for every row, so click handlers must use the position
	 * to read from the list passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View containView, ViewGroup arg2) {
		ViewHolder holder ;

		// Reuses the holder from a recycled view; new rows fill only tv_ztyl_item.
		if (containView != null) {
			holder = (ViewHolder) containView.getTag();
		} else {
			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.activity_ztyl_item,null);
			holder.tv_ztyl_item = (TextView) containView.findViewById(R.id.ztyl_item);
			containView.setTag(holder);
		}
		// The text is rebound on every call, so a recycled row never keeps a previous entry's
		// name.
		holder.tv_ztyl_item.setText(result.get(position).getExamName());
		return  containView;
	}
	/**
	 * Only tv_ztyl_item is assigned; textViewztyl and tv_item stay null in every holder.
	 */
	class ViewHolder {

		TextView tv_ztyl_item;
		TextView textViewztyl;
		TextView tv_item;

	}

}
