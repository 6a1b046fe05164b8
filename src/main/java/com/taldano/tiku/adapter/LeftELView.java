/*
 * Feeds an expandable list whose groups come from courseNames and whose children come from the
 * matching inner lists of subjectNames; both lists are public and are read on every call.
 * childImage holds a true/false flag for each group and child, which decides whether that child's
 * marker icon shows. isBuy decides whether each child's bought label shows. Both can be changed
 * from outside, through the public map and setBuy. Group and child views are inflated anew on
 * every call.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftELView extends BaseExpandableListAdapter {
	public List<String> courseNames;
	public List<List<String>> subjectNames;
	public Boolean isBuy = true;
	/**
	 * The outer key is the group position and the inner key is the child position;
	 * checkChildeFalse fills every entry with false.
	 */
	public Map<Integer, Map<Integer, Boolean>> childImage=new HashMap<Integer, Map<Integer,Boolean>>();
	private Context context;

	public LeftELView(Context context, List<String> courseNames,
			List<List<String>> subjectNames) {
		this.context = context;
		this.courseNames = courseNames;
		this.subjectNames = subjectNames;
		// The flags must exist before any child view is drawn, because getChildView reads
		// childImage.get(groupPosition) without a null check.
		checkChildeFalse();
	}
	
	/**
	 * Fills each group's map with false flags, indexed from 0 up to the number of groups
	 * (subjectNames.size()), not the size of that group's own child list.
	 */
	public void checkChildeFalse(){
		// Run this again whenever courseNames grows; otherwise getChildView finds no map for the
		// new groups.
		for(int i=0;i<courseNames.size();i++){
			 Map<Integer, Boolean> childItem=new HashMap<Integer, Boolean>();
			 for(int j=0;j<subjectNames.size();j++){
				 childItem.put(j, false);
			 }
			 childImage.put(i, childItem);
		}
		
	}

	@Override
	public int getGroupCount() {
		return courseNames.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courseNames.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so with hasStableIds true they stay valid only while the lists keep
		// their order.
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return subjectNames.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return subjectNames.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh view.
		View view = View.inflate(context, R.layout.left_group_view, null);
		RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.rl_group_bg);
		TextView tv=(TextView) view.findViewById(R.id.tv_group_text);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_group_image);
		tv.setText(getGroup(groupPosition).toString());
		// The arrow points up for an expanded group and down for a collapsed one.
		if (isExpanded) {
			iv.setImageResource(R.drawable.left_group_select_up);
		} else {
			iv.setImageResource(R.drawable.left_group_select_down);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.left_child_view, null);
		TextView tv=(TextView) view.findViewById(R.id.tv_child_text);
		TextView tv_child_isbuy=(TextView) view.findViewById(R.id.tv_child_isbuy);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_child_show);
		tv.setText(getChild(groupPosition, childPosition).toString());
		// The null check covers child positions that have no flag. A missing or false flag leaves
		// the icon at the layout's own visibility, since the view is freshly inflated.
		if(childImage.get(groupPosition).get(childPosition)!=null&&childImage.get(groupPosition).get(childPosition)){
			iv.setVisibility(View.VISIBLE);
		}
		// isBuy is a Boolean, so it must not be null when it is unboxed here.
		if(isBuy){
			tv_child_isbuy.setVisibility(View.VISIBLE);
		}else{
			tv_child_isbuy.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setBuy(Boolean isBuy) {
		this.isBuy = isBuy;
	}
}
