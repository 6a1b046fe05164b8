// Stand-in for the SlidingMenu library's SlidingMenu, written from its callers in this project
// (SingleCourseActivity and its menu fragments); not the library's code.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame holding three panes: the left (behind) menu, the right (secondary) menu and, on top,
 * the content. Only one menu is visible at a time; while it shows, the content is moved aside so
 * that a strip of behindOffset pixels stays on screen. Menus open and close at once, without a
 * slide animation, a shadow or a canvas transform.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	private final FrameLayout menu;
	private final FrameLayout secondary;
	private final FrameLayout content;
	private final int touchSlop;

	private int showing = SHOWING_CONTENT;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;

	private float downX;
	private float downY;
	private boolean downOnContent;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondary = new FrameLayout(context);
		content = new FrameLayout(context);
		menu.setVisibility(View.INVISIBLE);
		secondary.setVisibility(View.INVISIBLE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Inflates the content layout into the top pane (used by SlidingFragmentActivity). */
	public void setContent(int layoutResId) {
		content.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
	}

	/** Inflates the left menu layout (used by SlidingFragmentActivity). */
	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, secondary, true);
	}

	/**
	 * Any value is kept here, while the library throws IllegalStateException unless the mode is
	 * LEFT, RIGHT or LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Any value is kept here, while the library throws IllegalStateException for a mode other than
	 * full-screen, margin or none.
	 */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		((LayoutParams) secondary.getLayoutParams()).leftMargin = behindOffset;
		requestLayout();
	}

	/** No shadow is drawn here; ignored. */
	public void setShadowWidthRes(int resId) {
	}

	/** No shadow is drawn here; ignored. */
	public void setShadowDrawable(int resId) {
	}

	/** No shadow is drawn here; ignored. */
	public void setSecondaryShadowDrawable(int resId) {
	}

	/** There is no slide animation here, so there is no partly open menu to fade; ignored. */
	public void setFadeDegree(float degree) {
	}

	/** There is no slide animation here, so the menu never scrolls behind the content; ignored. */
	public void setBehindScrollScale(float scale) {
	}

	/** The menus are drawn as they are, without a canvas transform; ignored. */
	public void setBehindCanvasTransformer(CanvasTransformer t) {
	}

	/** Closes an open menu, otherwise opens the left one. */
	public void toggle() {
		show(showing == SHOWING_CONTENT ? SHOWING_MENU : SHOWING_CONTENT);
	}

	public void showSecondaryMenu() {
		show(SHOWING_SECONDARY);
	}

	private void show(int which) {
		showing = which;
		menu.setVisibility(which == SHOWING_MENU ? View.VISIBLE : View.INVISIBLE);
		secondary.setVisibility(which == SHOWING_SECONDARY ? View.VISIBLE : View.INVISIBLE);
		placeContent();
	}

	/** Moves the content aside so that only behindOffset pixels of it stay beside the open menu. */
	private void placeContent() {
		int open = Math.max(0, getWidth() - behindOffset);
		if (showing == SHOWING_MENU) {
			content.setTranslationX(open);
		} else if (showing == SHOWING_SECONDARY) {
			content.setTranslationX(-open);
		} else {
			content.setTranslationX(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	/**
	 * While a menu is open, a touch on the visible strip of content is taken here (it closes the
	 * menu). In full-screen touch mode a sideways drag on the content is taken here too (it opens
	 * a menu).
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			return downOnContent;
		case MotionEvent.ACTION_MOVE:
			if (showing == SHOWING_CONTENT && touchModeAbove == TOUCHMODE_FULLSCREEN) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				return dx > touchSlop && dx > 2 * dy;
			}
			return false;
		default:
			return false;
		}
	}

	/** Notes where a touch began and whether it is on the content strip beside an open menu. */
	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downOnContent = showing != SHOWING_CONTENT && downX >= content.getX()
				&& downX < content.getX() + content.getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (showing != SHOWING_CONTENT) {
				if (downOnContent) {
					show(SHOWING_CONTENT);
				}
			} else if (touchModeAbove == TOUCHMODE_FULLSCREEN && dx > touchSlop
					&& menu.getChildCount() > 0) {
				show(SHOWING_MENU);
			} else if (touchModeAbove == TOUCHMODE_FULLSCREEN && dx < -touchSlop
					&& mode == LEFT_RIGHT && secondary.getChildCount() > 0) {
				show(SHOWING_SECONDARY);
			}
			return true;
		default:
			return true;
		}
	}
}
