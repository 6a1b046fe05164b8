/*
 * Feeds lookup tables to an AnimatedExpandableListView. Each group row shows a table name with an
 * arrow for its open or closed state, and each group has exactly one child row showing the table
 * image. Group rows keep a holder in the view tag, while child rows keep their ImageView there.
 * Group and child ids are their positions, and the list given to the constructor is held as is,
 * not copied.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.AnimatedExpandableListView;
import com.taldano.tiku.bean.QueryTable;

import java.util.List;

/**
 * Lookup tables of a subject: each group is a table title, its one child row shows the table
 * image, loaded by the app's image loader from the server.
 */
public class CxybAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<QueryTable> result;

	public CxybAdapter(Context context, List<QueryTable> result) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.result = result;
	}

	@Override
	public QueryTable getGroup(int groupPosition) {
		return result.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return result.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// convertView is null only when a row view is first built; recycled rows reuse the holder,
		// so findViewById runs once per view.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.cxyb_group_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.textTitle);
			holder.arrow = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled view may still show another group's
		// state.
		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.left_group_up);
		} else {
			holder.arrow.setImageResource(R.drawable.left_group_down);
		}
		holder.title.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return result.get(groupPosition).getImg();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The child layout has no ids, so the image view is created here and added to its root.
	 */
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cxyb_list_item, parent, false);
			image = new ImageView(context);
			image.setAdjustViewBounds(true);
			((ViewGroup) convertView).addView(image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		String img = getChild(groupPosition, childPosition);
		// The old bitmap is cleared first, so a recycled row does not show the previous table's
		// image while the new one loads, nor when this table has no image.
		image.setImageBitmap(null);
		if (img != null) {
			// Image paths are relative and appended to the server base URL, as for questions.
			ImageLoader.getInstance().displayImage("http://exam-server.example".concat(img), image);
		}
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// One child per group, the table image, which is why getChild ignores childPosition.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class GroupHolder {
		TextView title;
		ImageView arrow;
	}
}
