/*
 * Adds height animations to an expandable list. Expanding marks a group on the adapter, so the
 * child rows the list then builds start at zero height and grow to their measured height.
 * Collapsing shrinks the child rows already on screen, and only then really collapses the group.
 * The view and its nested adapter share one field, expandingGroup: expandGroupWithAnimation sets
 * it before calling expandGroup, and getChildView clears it after the group's last child is built.
 * Both animations end by setting row heights back to WRAP_CONTENT so recycled rows size normally
 * again.
 */
package com.taldano.tiku.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with the child rows growing from or
 * shrinking to zero height. Needs an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any other adapter type, and both animated methods
		// rely on this field being set.
		this.adapter = (AnimatedExpandableListAdapter) adapter;
	}

	/**
	 * Expands the group; its child rows built for this expansion grow from zero height.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		// Must be set before expandGroup, because expandGroup leads the list to call getChildView,
		// which reads this field to decide which rows to animate.
		adapter.expandingGroup = groupPos;
		return expandGroup(groupPos);
	}

	/**
	 * Shrinks the group's visible child rows to zero height, then collapses the group.
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Clearing the mark first means rows the list builds from now on are not animated in.
		adapter.expandingGroup = -1;
		final List<View> rows = new ArrayList<View>();
		final List<Integer> heights = new ArrayList<Integer>();
		// Only rows now on screen are gathered: getChildAt indexes visible views, so the flat list
		// position is found by adding getFirstVisiblePosition.
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				rows.add(getChildAt(i));
				heights.add(getChildAt(i).getHeight());
			}
		}
		// With no visible child rows, for example the group is already closed or scrolled out, the
		// group collapses at once and collapseGroup's result is returned; the animated path always
		// returns true.
		if (rows.isEmpty()) {
			return collapseGroup(groupPos);
		}
		// The fraction runs from 1 to 0 and each row scales its own starting height, so a 120 px
		// row is 60 px halfway through and 0 px at the end.
		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				for (int i = 0; i < rows.size(); i++) {
					setRowHeight(rows.get(i), (int) (heights.get(i) * fraction));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The group collapses only after its rows reach zero height; their height then
				// goes back to WRAP_CONTENT because the list may reuse these views for other rows.
				collapseGroup(groupPos);
				for (View row : rows) {
					setRowHeight(row, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		});
		animator.start();
		return true;
	}

	/**
	 * A row without layout params gets AbsListView params, the type a list gives its children;
	 * otherwise only the height changes. setLayoutParams requests a new layout, which is what
	 * makes each animation step show.
	 */
	private static void setRowHeight(View row, int height) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			lp.height = height;
		}
		row.setLayoutParams(lp);
	}

	/**
	 * Subclasses give their child rows through getRealChildView/getRealChildrenCount; this class
	 * wraps them to run the expand animation.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** Group being expanded with animation, -1 for none; cleared after its last child row. */
		private int expandingGroup = -1;

		/**
		 * Subclasses build the real row here; getChildView is final so every row passes through
		 * the animation check.
		 */
		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Rows of other groups, and every row once the mark is cleared, pass through
			// unchanged.
			if (groupPosition != expandingGroup) {
				return row;
			}
			// Clearing the mark at the last child keeps later rebinds of this group, such as on
			// scrolling, from animating again.
			if (isLastChild) {
				expandingGroup = -1;
			}
			// A recycled row may still carry a fixed height from an earlier animation, so
			// WRAP_CONTENT is restored before measuring; the width is the list's and the height
			// unbounded, so getMeasuredHeight gives the row's natural height.
			setRowHeight(row, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			ValueAnimator animator = ValueAnimator.ofInt(0, row.getMeasuredHeight());
			animator.setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setRowHeight(row, (Integer) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setRowHeight(row, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			});
			// The height is zeroed before the animator starts so the first frame already shows the
			// row closed rather than at full height.
			setRowHeight(row, 0);
			animator.start();
			return row;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
