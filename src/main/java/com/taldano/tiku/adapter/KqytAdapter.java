/*
 * Lists Kqyt exams; each row shows the exam name, a progress percentage from getRate, and an
 * action label. The label depends on the global CommonParams.isBuy flag, read each time a row is
 * drawn. Bought content offers to start or continue, depending on whether a record exists.
 * Otherwise the label is free or paid, depending on the item's free state.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.Kqyt;

import java.util.List;

public class KqytAdapter extends BaseAdapter {

	private Context context;
	private List<Kqyt> result;

	public KqytAdapter(Context context, List<Kqyt> result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {

		// The row count comes straight from result, which must not be null.
		return result.size();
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
		ViewHolder holder;
		if (containView != null) {
			// Recycled rows reuse the holder kept in the view's tag.
			holder = (ViewHolder) containView.getTag();
		} else {
			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.activity_kqyt_item,
					null);

			containView.setBackgroundResource(R.drawable.selector);

			holder.tv_kqyt_item = (TextView) containView
					.findViewById(R.id.kqyt_item);
			holder.tv_kqyt_item_click = (TextView) containView
					.findViewById(R.id.tv_kqyt_item_click);
			holder.tv_down_progress = (TextView) containView
					.findViewById(R.id.tv_down_progress);
			containView.setTag(holder);
		}
		/**
		 * 当isBuy=true是已购买
		 */
		if (CommonParams.isBuy) {
			// A recordId of 0 gets the start label; any other value gets the continue label.
			if (result.get(position).getRecordId() == 0) {
				holder.tv_kqyt_item_click.setText("开始做题");
			} else {
				holder.tv_kqyt_item_click.setText("继续做题");
			}

		} else {
			// Only a freeState of 1 gets the free label; every other value gets the paid label.
			if (result.get(position).getFreeState() == 1) {
				holder.tv_kqyt_item_click.setText("免费做题");
			} else {
				holder.tv_kqyt_item_click.setText("付费做题");
			}
		}
		// The rate is shown as given with a percent sign and is not clamped, so 45 shows "45%".
		int percent = result.get(position).getRate();
		holder.tv_down_progress.setText(percent + "%");
		holder.tv_kqyt_item.setText(result.get(position).getExamName());
		return containView;
	}

	class ViewHolder {
		TextView tv_kqyt_item;
		TextView tv_kqyt_item_click;
		TextView tv_down_progress;
	}

}
