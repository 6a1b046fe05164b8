/*
 * Shows a back button and a list of six fixed rows whose layout alternates between a left and a
 * right item layout. init builds the inner SendAdapter and attaches it to the list. The adapter
 * declares two view types, so the ListView recycles a row only into another row of the same
 * parity. Statistics resume and pause under the key yqby.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.utils.SdkStatis;

public class YqbyActivity extends Activity implements View.OnClickListener {

	private ListView lv_yqby_list;
	private ImageView iv_yqby_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yqby);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "yqby");
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		SdkStatis.pauseStatistics(this, "yqby");
	}
	private void init() {
		 SendAdapter adapter = new SendAdapter(this);
		 lv_yqby_list = (ListView) findViewById(R.id.lv_yqby_list);
		 lv_yqby_list.setAdapter(adapter);
		 iv_yqby_back = (ImageView) findViewById(R.id.iv_yqby_back);
		 iv_yqby_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_yqby_back:
			finish();
			break;
		}

	}

	/**
	 * Serves a fixed row count with no data behind it: getItem returns null and every id is 0, so
	 * each row shows only what its inflated layout contains.
	 */
	public class SendAdapter extends BaseAdapter {
		private Context context;

		public SendAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return 6;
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
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Must stay in the range 0 to getViewTypeCount() - 1. Position 3 gives type 1 (the
			// right layout) and position 4 gives type 0 (the left layout), matching the choice
			// made in getView.
			return position % 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// even rows use the left layout, odd rows the right one
			Boolean isLeft=false;
			if(position% 2==0){
				isLeft=true;
			}else{
				isLeft=false;
			}
			// A recycled view comes from a row of the same view type, so it already has this
			// row's layout.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				if(isLeft){
					// Inflated with a null parent, so the layout params declared on the XML root
					// are not applied to the row.
					view = View.inflate(context, R.layout.yqby_left_item, null);
				}else{
					view = View.inflate(context, R.layout.yqby_right_item, null);
				}
				holder = new ViewHolder();
				view.setTag(holder);
			}

			return view;
		}

		class ViewHolder {
			RelativeLayout rl_grid_item_bg;
			ImageView iv_grid_item_true;
			TextView tv_calander_text;
		}
	}

}
