/*
 * Fills a menu with a fixed set of entries, each pairing an image from images with the label in
 * stdescribe at the same index. Views are reused through a ViewHolder stored as the view's tag. A
 * badge icon on each entry is shown or hidden from the login and purchase flags in CommonParams.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;

public class MenuMainAdapter extends BaseAdapter{
	private Context context;
	
	/**
	 * Its length sets getCount, so stdescribe must have at least as many labels, in the same
	 * order.
	 */
	private int[] images = { R.drawable.left_selsect_spxx,
			R.drawable.left_selsect_xsss,R.drawable.left_selsect_kdzj,
			R.drawable.left_selsect_ztyl,
			R.drawable.left_selsect_zjmk, R.drawable.left_selsect_kqyt };
	private String[] stdescribe = { "视频学习", "小试身手",  "考点直击", "真题演练",
			"组卷模考", "考前押题" };
	private int[] imageicon = {R.drawable.menu_main_item_free_icon, R.drawable.menu_main_item_vip_icon};
	public MenuMainAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return images.length;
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
		View view = null;		
		ViewHolder holder = null;
		if (containView != null) {
			view = containView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.menu_main_item, null);
			holder.iv_menu_item = (ImageView) view.findViewById(R.id.iv_menu_item);
			holder.iv_menu_item_icon = (ImageView)view.findViewById(R.id.iv_menu_item_icon);
			holder.tv_menu_item_describe = (TextView)view.findViewById(R.id.tv_menu_item_describe);
			view.setTag(holder);
		}

		// Tracing the branches: a logged-in buyer sees no badge on any entry. Anyone else sees it
		// on every entry except position 1, which never shows it.
		if (CommonParams.isLogin) {
			if (CommonParams.isBuy) {
				//已购买，隐藏icon
				holder.iv_menu_item_icon.setVisibility(View.GONE);
			} else {
				if (position != 1) {
					holder.iv_menu_item_icon.setVisibility(View.VISIBLE);
				} else {
					holder.iv_menu_item_icon.setVisibility(View.GONE);
				}
			}
		} else {
			if (position != 1) {
				holder.iv_menu_item_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_menu_item_icon.setVisibility(View.GONE);
			}			
		}
	
		holder.iv_menu_item.setImageResource(images[position]);
		holder.tv_menu_item_describe.setText(stdescribe[position]);		
		return view;
	}
	
	 /**
	  * Caches the three child views so a reused row skips findViewById.
	  */
	 class  ViewHolder {			
			ImageView iv_menu_item;
			ImageView iv_menu_item_icon;
			TextView tv_menu_item_describe;
			
			
		};
	

}
