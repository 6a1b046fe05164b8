/*
 * Shows query tables for the subject the user picked, as an animated expandable list. `onCreate`
 * wires the back button and reads the screen width. It takes the `QueryTable` list from
 * `CommonParams.homeinfo`, using the stored group and child click indices, and hands it to
 * `CxybAdapter`. A custom group-click handler replaces the list's default expand and collapse with
 * animated ones. The nested `ExampleAdapter` describes a fixed list of seven groups, each with one
 * child row.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.AnimatedExpandableListView;
import com.taldano.tiku.adapter.CxybAdapter;
import com.taldano.tiku.bean.QueryTable;
import com.taldano.tiku.utils.SdkStatis;

import java.util.List;

public class CxybActivity extends Activity{
	private LinearLayout ll_loading;
	private ImageView ib_about_left;
	private ImageView myImageView;
	private Bitmap bit;
	private Bitmap bmp;
	private int id=0;
	private int displayWidth;
	private int displayHeight;
	private float scaleWidth=1;
	private float scaleHeight=1;
	private LinearLayout myImgLayout;//图片放置的布局
	private AnimatedExpandableListView listView;
	private ExampleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cxyb);
		
		ib_about_left=(ImageView) findViewById(R.id.ib_about_left);
		ib_about_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CxybActivity.this.finish();
			}
		});
		DisplayMetrics dm = new DisplayMetrics();  
		//取得窗口属性  
		CxybActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		//窗口的宽度  
	    displayWidth= dm.widthPixels;             //屏幕宽
	     // `CommonParams.homeinfo` must already be loaded, and `groupClick` and `childClick` must
	     // be valid indices into it. Otherwise the `get` calls throw.
	     List<QueryTable> queryTable=CommonParams.homeinfo.get(CommonParams.groupClick).getTkSubjects().get(CommonParams.childClick).getQueryTable();
		listView = (AnimatedExpandableListView) findViewById(R.id.listView);
		CxybAdapter cadapter = new CxybAdapter(this, queryTable);
		
		// Hides the platform's default group arrow.
		listView.setGroupIndicator(null);
		listView.setAdapter(cadapter);
		// In order to show animations, we need to use a custom click handler
		// for our ExpandableListView.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// We call collapseGroupWithAnimation(int) and
				// expandGroupWithAnimation(int) to animate group
				// expansion/collapse.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
				} else {
					listView.expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click, so the list does not also run its own
				// non-animated expand or collapse.
				return true;
			}

		});
	}
	
	@Override
		protected void onResume() {
			super.onResume();
			SdkStatis.resumeStatistics(this, "cxyb");
		}
	@Override
		protected void onPause() {
			super.onPause();
			SdkStatis.pauseStatistics(this, "cxyb");
		}
		
	private static class GroupItem {
		String title;
	}

	private static class ChildItem {
		String title;
		String hint;
	}

	private static class ChildHolder {
		TextView title;
		ImageView hint;
	}

	/**
	 * Caches a group row's views in the row's tag, so recycled rows skip `findViewById`.
	 */
	private static class GroupHolder {
		TextView title;
		ImageView mgroupimage;
	}
	private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;

		/**
		 * Has seven entries, matching `getGroupCount`. `getGroupView` indexes this array by
		 * position, so the group count must not exceed its length.
		 */
		private String[] name = new String[] { "个人所得税表1", "个人所得税表1", "个人所得税表1", "个人所得税表1", "个人所得税表1", "个人所得税表1", "个人所得税表1"};

		public ExampleAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			
		
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			// Items are not backed by data. Row content comes only from `name` and the layouts.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder holder;
			ChildItem item = getChild(groupPosition, childPosition);
			// A new holder is inflated and tagged only when no recycled view is passed in.
			// Otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.cxyb_list_item, parent, false);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

		
			
			
			return convertView;
		}

		/**
		 * 此方法在执行层叠动画时调用
		 * */
		@Override
		public int getRealChildrenCount(int groupPosition) {
				return 1;
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// A fixed count of seven groups, each with one child from `getRealChildrenCount`.
			return 7;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			GroupHolder holder;
			GroupItem item = getGroup(groupPosition);
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.cxyb_group_item, parent, false);
				holder.title=(TextView) convertView.findViewById(R.id.textTitle);
				holder.mgroupimage=(ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// The arrow is set on every bind, because a recycled view may still show the other
			// state.
			if (isExpanded) {
				holder.mgroupimage.setImageResource(R.drawable.left_group_up);
			} else {
				holder.mgroupimage.setImageResource(R.drawable.left_group_down);
			}
			holder.title.setText(name[groupPosition]);
			return convertView;
		}

	
		
		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves. They stay stable because the group and child
			// counts are fixed.
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}
}
