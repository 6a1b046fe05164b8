// Stand-in for the pull-to-refresh library's PullToRefreshBase, written from its callers in this
// project (LxjlTwoActivity); not the library's code.
package com.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout holding a header, the refreshable view and a footer. Dragging down while the
 * view is at its top starts a pull-down refresh; dragging up at its bottom (when pull-load is
 * enabled) starts a pull-up load. The header or footer shows a spinner until the matching
 * "complete" call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LinearLayout header;
	private final TextView lastUpdatedText;
	private final ProgressBar footer;
	private final int pullDistance;
	private final int touchSlop;

	private OnRefreshListener<T> refreshListener;
	private boolean pullLoadEnabled;
	private boolean pullingDown;
	private boolean pullingUp;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.addView(new ProgressBar(context));
		lastUpdatedText = new TextView(context);
		header.addView(lastUpdatedText);
		header.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Makes the view that is refreshed; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedText.setText(label);
	}

	public void onPullDownRefreshComplete() {
		pullingDown = false;
		header.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		pullingUp = false;
		footer.setVisibility(View.GONE);
	}

	/** Shows the header spinner and asks the listener to refresh, unless a refresh is running. */
	protected void startPullDownRefresh() {
		if (pullingDown || pullingUp) {
			return;
		}
		pullingDown = true;
		header.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Shows the footer spinner and asks the listener for more, unless a refresh is running. */
	protected void startPullUpLoad() {
		if (pullingDown || pullingUp) {
			return;
		}
		pullingUp = true;
		footer.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	/** Takes a vertical drag that pulls past the top or, with pull-load on, past the bottom. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			return (dy > touchSlop && isReadyForPullDown())
					|| (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (dy > pullDistance && isReadyForPullDown()) {
				startPullDownRefresh();
			} else if (dy < -pullDistance && pullLoadEnabled && isReadyForPullUp()) {
				startPullUpLoad();
			}
			return true;
		default:
			return true;
		}
	}
}
