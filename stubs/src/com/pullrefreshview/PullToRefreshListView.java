// Stand-in for the pull-to-refresh library's PullToRefreshListView, written from its callers in
// this project (LxjlTwoActivity, XML id lv_topic); not the library's code.
package com.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A PullToRefreshBase around a ListView. With scroll-load enabled, scrolling the last row into
 * view starts a pull-up load (once each time the end is reached).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private boolean scrollLoadEnabled;
	private boolean atEnd;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only a list longer than the screen can be scrolled to its end; the load starts
				// when the end comes into view, not on every layout while it stays there.
				boolean end = totalItemCount > 0 && visibleItemCount < totalItemCount
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (end && !atEnd && scrollLoadEnabled) {
					startPullUpLoad();
				}
				atEnd = end;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
