/*
 * A row that inflates its own layout into itself. Callers then fill in a title and a detail text,
 * and can hide a dashed separator. Both constructors run init, so the three child views are bound
 * before any setter is used.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.R;

public class DescriptionOptionItem extends LinearLayout {

	TextView tv_des_option_title;
	TextView tv_des_option_details;
	private DashedLine dl_isshow_line;

	public DescriptionOptionItem(Context context) {
		super(context);
		init(context);
	}
	public DescriptionOptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		View inflate = View.inflate(context, R.layout.description_option_item, this);
		tv_des_option_title = (TextView) inflate.findViewById(R.id.tv_des_option_title);
		tv_des_option_details = (TextView) inflate.findViewById(R.id.tv_des_option_details);
		dl_isshow_line = (DashedLine) inflate.findViewById(R.id.dl_isshow_line);

	}
	/**
	 * Sets both texts together. It relies on init having bound the two text views, which each
	 * constructor does first.
	 */
	public void setDescriptionText(String textTitle,String textDetails){
		
		tv_des_option_title.setText(textTitle);
		tv_des_option_details.setText(textDetails);
		
	}
	/**
	 * Hides the dashed line, using GONE so it takes no space; nothing here shows it again.
	 */
	public void setLineGone(){
		dl_isshow_line.setVisibility(View.GONE);
	}
	
	
}
