/*
 * A side menu with two tabs, purchased and not purchased, above an expandable list of courses and
 * their subjects. setData builds the LeftELView adapter and the list's click handlers, and the tab
 * listeners use that adapter, so setData must run before either tab is tapped. A tab tap asks the
 * host SingleCourseActivity to load that tab's data, switches the adapter's mode, and restores the
 * subject last saved for that tab in SharePrefUtil. A subject tap makes it the single selection,
 * saves it under the current tab's keys, deletes the other tab's keys and passes the choice to the
 * ExpandInface listener.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.adapter.LeftELView;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.List;

public class LeftMenuUI extends RelativeLayout {

	private LinearLayout ll_left_menu_child_title;

	/** 已购买 */
	private TextView tv_left_left_menu_isbuy;
	/** 未购买 */
	private TextView tv_left_right_menu_isbuy;

	/** 已购买和未购买下拉列表 */
	private ExpandableListView ev_left_menu_isbuy;

	private Context context;
	
	private String left_title;
	private String right_title;

	public LeftMenuUI(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.left_menu_ui_layout, this);

		ll_left_menu_child_title = (LinearLayout) findViewById(R.id.ll_left_menu_child_title);
		
		tv_left_left_menu_isbuy = (TextView) findViewById(R.id.tv_left_left_menu_isbuy);
		
		tv_left_right_menu_isbuy = (TextView) findViewById(R.id.tv_left_right_menu_isbuy);

		ev_left_menu_isbuy = (ExpandableListView) findViewById(R.id.ev_left_menu_isbuy);

		// Both titles are read as raw strings from custom attributes in the app's own resource
		// namespace.
		left_title = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.taldano.tiku", "left_title");
		
		right_title = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.taldano.tiku", "right_title");
		
		tv_left_left_menu_isbuy.setText(left_title);
		
		tv_left_right_menu_isbuy.setText(right_title);
		
		tv_left_left_menu_isbuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Highlights this tab and dims the other one. It then calls into the host, which
				// has to be a SingleCourseActivity because context is cast to that class.
				tv_left_left_menu_isbuy.setTextColor(context.getResources().getColor(R.color.left_chick_bg_true));

				tv_left_right_menu_isbuy.setTextColor(context.getResources().getColor(R.color.left_chick_bg_false));

				ll_left_menu_child_title.setBackgroundResource(R.drawable.left_menu_chilk_true);

				((SingleCourseActivity) context).getAllBuyData();

				adapter.setBuy(true);

				// A value of -1 means no purchased subject was ever saved, so nothing is restored.
				// A value of -2 replays lastGroup and lastChild through setAdapterChildImage. Any
				// other value is the saved group: its saved child is checked again and the group
				// is expanded.
				int savedGroup = SharePrefUtil.getInt(context, "BFIRSTGROUP", -1);// 判断是否选择过

				if (savedGroup != -1) {

					if (savedGroup == -2) {// 没有添加的状况

						setAdapterChildImage();

					} else {// 选择过之后将之前选择的重新赋值

						adapter.childImage
								.get(SharePrefUtil.getInt(context, "BFIRSTGROUP", 0))
								.put(SharePrefUtil.getInt(context, "BFIRSTCHILD", 0),
										true);

						ev_left_menu_isbuy.expandGroup(SharePrefUtil.getInt(
								context, "BFIRSTGROUP", 0));

					}

				}

				adapter.notifyDataSetChanged();

			}
		});

		tv_left_right_menu_isbuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_left_left_menu_isbuy.setTextColor(context.getResources().getColor(R.color.left_chick_bg_false));

				tv_left_right_menu_isbuy.setTextColor(context.getResources().getColor(R.color.left_chick_bg_true));

				ll_left_menu_child_title.setBackgroundResource(R.drawable.left_menu_chilk_false);

				((SingleCourseActivity) context).getNoBuyData();

				adapter.setBuy(false);

				// Unlike the purchased tab, this restores the saved check mark but does not expand
				// its group.
				int savedGroup = SharePrefUtil.getInt(context, "NLEFTGROUP", -1);

				if (savedGroup != -1) {

					// 恢复之前选中的未购买子项
					adapter.childImage
							.get(SharePrefUtil.getInt(context, "NLEFTGROUP", 0))
							.put(SharePrefUtil.getInt(context, "NLEFTCHILD", 0),
									true);

				}

				adapter.notifyDataSetChanged();

			}

		});

	}

	/**
	 * Becomes true on the first subject tap, and nothing here sets it back.
	 */
	private Boolean isItemClick = false;
	private Boolean onlyOne = true;

	private LeftELView adapter;

	public void setData(List<String> courseNames, final List<List<String>> subjectNames) {

		this.setVisibility(VISIBLE);

		adapter = new LeftELView(context, courseNames, subjectNames);

		ev_left_menu_isbuy.setAdapter(adapter);

		ev_left_menu_isbuy.setGroupIndicator(null);// 去掉分组指示箭头

		ev_left_menu_isbuy.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// An empty group only triggers a toast worded for the current tab. Returning false
				// keeps the list's default expand and collapse behaviour.
				if (subjectNames.get(groupPosition).size() == 0) {
					if (adapter.isBuy) {
						MToast.showToast(context, "没有购买该课程");
					} else {
						MToast.showToast(context, "没有可购买的课程");
					}
				}
				return false;
			}
		});

		ev_left_menu_isbuy.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				isItemClick = true;

				String childName = (String) adapter.getChild(groupPosition,
						childPosition);

				// Clearing every check before setting one leaves a single selected subject across
				// all groups.
				adapter.checkChildeFalse();

				adapter.childImage.get(groupPosition).put(childPosition, true);

				if (adapter.isBuy) {

					// Each tap saves one tab's position and deletes the other's, so only the tab
					// tapped last can restore a selection. Only purchased taps also update the
					// CommonParams globals.
					SharePrefUtil.saveInt(context, "BFIRSTGROUP", groupPosition);
					SharePrefUtil.saveInt(context, "BFIRSTCHILD", childPosition);

					SharePrefUtil.removeKey(context, "NLEFTGROUP");
					SharePrefUtil.removeKey(context, "NLEFTCHILD");
					
					
					CommonParams.groupClick=groupPosition;
					CommonParams.childClick=childPosition;
				} else {
					SharePrefUtil.saveInt(context, "NLEFTGROUP", groupPosition);
					SharePrefUtil.saveInt(context, "NLEFTCHILD", childPosition);

					SharePrefUtil.removeKey(context, "BFIRSTGROUP");
					SharePrefUtil.removeKey(context, "BFIRSTCHILD");
				}

				adapter.notifyDataSetChanged();

				// The listener is optional. The selection is stored and redrawn even when no
				// listener is set.
				if (expand != null) {
					expand.setOnExpand(childName, groupPosition, childPosition);
				}

				return false;
			}

		});

	}

	private ExpandInface expand;

	public Boolean isItemClick() {
		return isItemClick;
	}

	/**
	 * Replaces the tab title with a count, so 3 gives 已购买(3) in place of the attribute title.
	 */
	public void setLeftText(int textNum) {

		tv_left_left_menu_isbuy.setText("已购买(" + String.valueOf(textNum) + ")");

	}

	/**
	 * The last position passed to setAdapterChildImage, replayed when the saved purchased group is
	 * -2.
	 */
	int lastGroup;
	int lastChild;

	protected void setAdapterChildImage() {
		setAdapterChildImage(lastGroup, lastChild);
	}

	/**
	 * Does nothing until setData has created the adapter. Once the adapter exists, the position is
	 * remembered even if the group has no child map. When the map exists, this checks the child,
	 * expands the group and copies the position to CommonParams.
	 */
	public void setAdapterChildImage(int firstGroup, int firstChild) {
		if (adapter != null) {
			lastGroup = firstGroup;
			lastChild = firstChild;
			if (adapter.childImage.get(firstGroup) != null) {
				adapter.childImage.get(firstGroup).put(firstChild, true);
				ev_left_menu_isbuy.expandGroup(firstGroup);
				adapter.notifyDataSetChanged();
				CommonParams.groupClick=firstGroup;
				CommonParams.childClick=firstChild;

			}
		}
	}

	public void setRightText(int textNum) {

		tv_left_right_menu_isbuy.setText("未购买(" + String.valueOf(textNum) + ")");

	}

	/**
	 * Unlike setAdapterChildImage, this does not check for the adapter, so setData must already
	 * have run.
	 */
	public void setExpandChildMapFalse() {
		adapter.checkChildeFalse();
		adapter.notifyDataSetChanged();

	}

	/**
	 * 设置子项点击的回调接口
	 * 
	 * @param expand
	 */
	public void setOnExpandListener(ExpandInface expand) {
		this.expand = expand;
	}

	public interface ExpandInface {
		void setOnExpand(String child, int firstGroup, int firstChild);
	}

	public void setTitleText(String left,String right) {
		 tv_left_left_menu_isbuy.setText(left);
		 tv_left_right_menu_isbuy.setText(right);
	}

}
