/*
 * Supplies the home list of seven calculator tools to a ListView, each row showing the icon, title
 * and description found at the same position in three parallel arrays. getCount follows the icon
 * array, so all three arrays must keep the same length and order. getView inflates a row only when
 * no recycled view is passed in, keeps the three child views in a ViewHolder stored as the view's
 * tag, and rebinds them on every call.
 */
package com.taldano.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.tiku.R;

public class IndexListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The icon order is not numeric: index_t_7 comes before index_t_6, so the date calculator row,
	 * at position 5, gets index_t_7.
	 */
	private int[] toolIcon = { R.drawable.index_t_1,
			R.drawable.index_t_2, R.drawable.index_t_3, R.drawable.index_t_4,
			R.drawable.index_t_5, R.drawable.index_t_7, R.drawable.index_t_6 };

	private String[] titles = { "货币时间价值", "利率转换", "房贷摊销", "现金流计算器", "债券计算器",
			"日期计算器", "普通计算器"};

	private String[] descs = { "N、I、PV、PMT、FV之间的相互计算",
			"名义年利率与有效年利率的转换", "计算每期还款、累积偿还本息及剩余本金",
			"计算一系列现金流的净现值和内部报酬率", "计算债券价格、到期收益率", "计算两个时间点间隔多少天",
			"简易计算器" };

	public IndexListViewAdapter(Context context) {
		super();
		this.context = context;
	}

	public int getCount() {
		return toolIcon.length;
	}

	/**
	 * Returns the icon's drawable resource id, boxed as an Integer, not the title text.
	 */
	public Object getItem(int position) {
		return toolIcon[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.index_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) view
					.findViewById(R.id.index_list_item_ico);
			viewHolder.title = (TextView) view
					.findViewById(R.id.index_list_item_title);
			viewHolder.desc = (TextView) view
					.findViewById(R.id.index_list_item_desc);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.iv.setBackgroundResource(toolIcon[position]);
		viewHolder.title.setText(titles[position]);
		viewHolder.desc.setText(descs[position]);

		return view;
	}

	class ViewHolder {
		ImageView iv;
		TextView title;
		TextView desc;
	}
}
