/*
 * Lists chapters as rows showing a name, a progress readout from getRate and an action label. The
 * isStudy value given to the constructor decides for all rows whether the progress bar or
 * tv_zjlx_zql is visible. The global CommonParams.isBuy flag decides which pair of labels the
 * action text is drawn from.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.TkChapter;

import java.util.List;

public class ZjlxAdapter extends BaseAdapter {

	private List<TkChapter> result;
	private Context context;
	/**
	 * Only the value 1 shows the progress bar; any other value shows tv_zjlx_zql instead.
	 */
	private int isStudy;

	public ZjlxAdapter(Context context, List<TkChapter> result, int isStudy) {
		this.context = context;
		this.result = result;
		this.isStudy = isStudy;
	}

	@Override
	public int getCount() {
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
			holder = (ViewHolder) containView.getTag();
		} else {
			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.activity_zjlx_item, null);
			holder.tv_chapter_item = (TextView) containView.findViewById(R.id.tv_chapter_item);
			holder.tv_zjlx_item = (TextView) containView.findViewById(R.id.tv_zjlx_item);
			holder.tv_zjlx_zql = (TextView) containView.findViewById(R.id.tv_zjlx_zql);
			holder.tv_down_progress = (TextView) containView.findViewById(R.id.tv_down_progress);
			holder.pb_down_progress = (ProgressBar) containView.findViewById(R.id.pb_down_progress);
			holder.ll_zjlx_item = (LinearLayout) containView.findViewById(R.id.ll_zjlx_item);
			containView.setTag(holder);
		}
		// Visibility is set on every bind, not just when a row is inflated, so recycled rows
		// always match isStudy.
		if (isStudy == 1) {
			holder.pb_down_progress.setVisibility(View.VISIBLE);
			holder.tv_zjlx_zql.setVisibility(View.GONE);
		} else {
			holder.pb_down_progress.setVisibility(View.GONE);
			holder.tv_zjlx_zql.setVisibility(View.VISIBLE);
		}
		// getRate is used as is for both the bar and the text; a rate of 45 sets progress 45 and
		// shows "45%".
		int percent = result.get(position).getRate();
		holder.pb_down_progress.setProgress(percent);
		holder.tv_down_progress.setText(String.valueOf(percent) + "%");
		// With isBuy set, a recordId of 0 picks the first label and any other id the second;
		// without it, a freeState of 1 picks the first label of the other pair and any other value
		// the second.
		if (CommonParams.isBuy) {
			if (result.get(position).getRecordId() == 0) {
				holder.tv_zjlx_item.setText("开始做题");
			} else {
				holder.tv_zjlx_item.setText("继续做题");
			}
		} else {
			if (result.get(position).getFreeState() == 1) {
				holder.tv_zjlx_item.setText("免费做题");
			} else {
				holder.tv_zjlx_item.setText("付费做题");
			}
		}
		holder.tv_chapter_item.setText(result.get(position).getChapterName());
		return containView;
	}

	class ViewHolder {
		LinearLayout ll_zjlx_item;
		TextView tv_chapter_item;
		TextView tv_zjlx_item;
		TextView tv_zjlx_zql;
		TextView tv_down_progress;
		ProgressBar pb_down_progress;
	}
}
