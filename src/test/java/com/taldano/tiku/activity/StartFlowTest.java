/*
 * Robolectric tests of the app's start: the launcher entry, where the splash sends the user, the
 * first-run guide, the update page, and choosing a subject from the course list. Each test begins
 * with HomeScreens.fresh(). Then it sets the state that steers the splash: the "guide" flag, the
 * stub server's latest version, a saved "coursename", or a cached "LEFTMENU" JSON. It checks the
 * Intent that follows the splash and the preferences the screens write. The "guide" flag and
 * "LEFTMENU" written here are what the later launches and the offline case read.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 8: the first-run guide, the update check at the splash, choosing a subject. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Test
	public void guideOnceThenCourseList() {
		HomeScreens.fresh();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity resolved for MAIN/LAUNCHER in this package, so the flow is
		// checked from the entry the manifest really declares.
		assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name); // the manifest's launcher
		assertEquals(GuideFirstActivity.class.getName(), HomeScreens.afterSplash().getComponent().getClassName());
		Activity guide = Host.next();
		// The swipes go to the first child of body_layout, the guide's paged view, not to the
		// layout itself.
		View pages = ((ViewGroup) guide.findViewById(R.id.body_layout)).getChildAt(0);
		// Three swipes, with the enter button checked before each one, so it must stay GONE on the
		// first three pages; it is only clicked after the third swipe.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, guide.findViewById(R.id.ib_load_main).getVisibility());
			swipeLeft(pages);
		}
		Host.click(guide, R.id.ib_load_main);
		assertTrue(guide.isFinishing());
		// The enter button stores guide=true; this flag is what makes the second splash run below
		// skip the guide.
		assertTrue(HomeScreens.prefs().getBoolean("guide", false));
		assertEquals(MainActivity.class, Host.next().getClass());
		// A second launch skips the guide.
		assertEquals(MainActivity.class.getName(), HomeScreens.afterSplash().getComponent().getClassName());
	}

	@Test
	public void newerVersionOpensUpdatePage() {
		StubServer server = HomeScreens.fresh();
		// A latest version of "2.0", newer than the app's own, makes the splash's first intent
		// ACTION_VIEW on the seed's updateUrl rather than the guide.
		server.versions.latest = "2.0";
		Intent first = HomeScreens.afterSplash();
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals(server.seed.getString("updateUrl"), first.getDataString());
		assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
		// The same version as the app's: only the guide starts, no toast.
		HomeScreens.fresh();
		// Clears the intents and toasts left by the first run, so afterSplash() and assertNull see
		// only the second run's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
		assertEquals(GuideFirstActivity.class.getName(), HomeScreens.afterSplash().getComponent().getClassName());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void chooseSubjectOnceThenStraightHome() {
		HomeScreens.fresh();
		// Marks the guide as seen, so the splash goes to the course list.
		HomeScreens.prefs().edit().putBoolean("guide", true).commit();
		assertEquals(MainActivity.class.getName(), HomeScreens.afterSplash().getComponent().getClassName());
		Activity main = Host.next();
		// Waits up to 10000 ms, because the course list arrives from the stub server, not at
		// launch.
		Host.waitFor(() -> Host.screen(main).contains("Financial Management"), 10000);
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("Accounting\nBasic Accounting\nEconomic Law\nFinance\nFinancial Management"));
		// The fetched course list is cached as JSON under "LEFTMENU"; the offline test relies on
		// this same key.
		assertTrue(HomeScreens.prefs().getString("LEFTMENU", "").contains("\"tkCourse\""));
		HomeScreens.clickRow(main, (ExpandableListView) main.findViewById(R.id.ev_main_expand), "Economic Law");
		assertEquals("Economic Law", HomeScreens.prefs().getString("coursename", ""));
		Activity home = Host.next();
		assertEquals(SingleCourseActivity.class, home.getClass());
		// The exam date comes from the server after the home opens, so it needs its own wait.
		Host.waitFor(() -> Host.screen(home).contains("2027-09-12"), 3000);
		assertTrue(Host.screen(home).contains("Economic Law"));
		// A later launch goes straight to the subject's home, and the splash closes, so back does not return to it.
		Activity splash = Host.launch(SplashActivity.class, null);
		assertTrue(Host.waitFor(splash::isFinishing, 10000));
		// Peeks rather than takes the next started activity, leaving it queued.
		assertEquals(SingleCourseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void courseListWithoutNetworkUsesCacheOrCloses() {
		HomeScreens.fresh();
		// A null active network stands for no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Activity main = Host.launch(MainActivity.class, null);
		// With no network and nothing under "LEFTMENU", MainActivity finishes at once.
		assertTrue(main.isFinishing());
		// The cached list puts subject 8, with an empty name, just before subject 9, "Tax Law".
		HomeScreens.prefs().edit().putString("LEFTMENU", "{\"result\":true,\"tkCourse\":[{\"courseName\":\"Cached\",\"tkSubjects\":"
				+ "[{\"subjectId\":8,\"subjectName\":\"\"},{\"subjectId\":9,\"subjectName\":\"Tax Law\"}]}]}").commit();
		main = Host.launch(MainActivity.class, null);
		assertFalse(main.isFinishing());
		// The blank-named subject adds no text, so the course name is followed directly by "Tax
		// Law".
		assertTrue(Host.screen(main).contains("Cached\nTax Law"));
		// The subject listed after one with no name is the one chosen.
		HomeScreens.clickRow(main, (ExpandableListView) main.findViewById(R.id.ev_main_expand), "Tax Law");
		assertEquals("Tax Law", HomeScreens.prefs().getString("coursename", ""));
	}

	/**
	 * A leftward drag: down at x=300, move to 200, up at 100, all at y=100 and 10 ms apart, so 200
	 * px in 20 ms; settle() then lets the page change finish.
	 */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		Host.settle();
	}
}
