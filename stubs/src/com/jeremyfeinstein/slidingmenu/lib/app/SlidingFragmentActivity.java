// Stand-in for the SlidingMenu library's SlidingFragmentActivity, written from its callers in this
// project (SingleCourseActivity and its menu fragments); not the library's code.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window holds one SlidingMenu. The content layout and both menu layouts
 * are inflated into it, so their container ids are found by findViewById and by fragment
 * transactions.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	/** The menu is made and put into the window on first use. */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(layoutResID);
	}

	/**
	 * Optional here, while the library throws when onCreate does not call it.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}
}
