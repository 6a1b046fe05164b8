/*
 * Lists the chapter names of a VideoList, one video_list_item row per entry of getChapters(),
 * reusing rows through a tagged holder.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.VideoList;
import com.taldano.tiku.bean.chapters;

import java.util.List;

public class Videolistdapter extends BaseAdapter {


	private Context context;
	private List<chapters>result;

	/**
	 * Keeps the list returned by getChapters at construction; getCount and getView read only that
	 * list.
	 */
	public Videolistdapter(Context context, VideoList result) {
		this.context = context;
		this.result = result.getChapters();
	}

	@Override
	public int getCount() {
		return result.size();
	}

	/**
	 * getItem and getItemId return fixed values, so callers must read chapters by position from
	 * the list.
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
		


		// Recycled rows already carry a holder and the selector background; only new rows inflate
		// the layout and set both.
		if (containView != null) {
			holder = (ViewHolder) containView.getTag();
		} else {
			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.video_list_item, null);
			containView.setBackgroundResource(R.drawable.selector);
			holder.tv_vb_item = (TextView) containView.findViewById(R.id.tv_vb_item);
			
			containView.setTag(holder);
		}
		
		holder.tv_vb_item.setText(result.get(position).getChapterName());
		return  containView;
	}
	class ViewHolder {
		TextView tv_vb_item;

	}

}
