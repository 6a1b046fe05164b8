/*
 * Robolectric tests of SingleCourseActivity, the home of one subject. They cover its left menu
 * with bought and unbought tabs, the buy button, the right menu, and switching subject. Each test
 * saves a "coursename" before launching. It then waits for the home to show the subject's exam
 * date, or in the offline cases reads the course list cached under "LEFTMENU". Choosing a subject
 * from the menu is expected to update CommonParams.subjectId and CommonParams.isBuy, and the saved
 * "coursename". Logged-in cases first buy a subject on the stub server, so the bought tab has a
 * count to load.
 */
package com.taldano.tiku.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.HomeScreens;
import com.taldano.tiku.bean.loginCache;
import com.taldano.tiku.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Job 9 and the buy button: the single-course home, its two menus, switching subject. */
@RunWith(RobolectricTestRunner.class)
public class SingleCourseTest {

	/**
	 * Days from today to an ISO date, for example from 2027-06-10 to "2027-06-20" gives "10", and
	 * a past date gives a negative number; it depends on the run day, so the tests compare it with
	 * the screen and not with a constant.
	 */
	private static String daysTo(String date) {
		return String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)));
	}

	/**
	 * The subject is saved before the launch so the home opens on it; the wait's message is the
	 * whole screen text, for diagnosis.
	 */
	private static Activity home(String subject, String waitFor) {
		HomeScreens.prefs().edit().putString("coursename", subject).commit();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		assertTrue(Host.screen(home), Host.waitFor(() -> Host.screen(home).contains(waitFor), 10000));
		return home;
	}

	@Test
	public void menusAndBuyButtonForGuest() {
		HomeScreens.fresh();
		// No user is logged in, so this test runs as a guest.
		Activity home = home("Basic Accounting", "2027-06-20");
		assertTrue(Host.screen(home).contains("Basic Accounting\n"));
		assertTrue(Host.screen(home).contains(daysTo("2027-06-20")));
		// The unbought tab's text is not on screen while the left menu is closed.
		assertFalse(Host.screen(home).contains("未购买"));
		Host.click(home, R.id.ib_menu_left);
		String menu = Host.screen(home);
		// A guest has no bought subjects; all three subjects count as unbought, and the buy button
		// follows them.
		assertTrue(menu, menu.contains("已购买(0)\n未购买(3)\n立即购买"));
		Host.click(home, R.id.ll_left_menu_shop_course);
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The buy row opens the shop_address string resource in a browser intent.
		assertEquals(home.getString(R.string.shop_address), shop.getDataString());
		// A second click on the menu button closes the menu again.
		Host.click(home, R.id.ib_menu_left);
		assertFalse(Host.screen(home).contains("未购买"));
		Host.click(home, R.id.ib_menu_right);
		// For a guest the right menu starts with the login prompt, followed by the practice
		// record.
		assertTrue(Host.screen(home).contains("点此登录\n练习记录"));
	}

	@Test
	public void switchSubjectBetweenBoughtAndNot() {
		StubServer server = HomeScreens.fresh();
		server.accounts.addUser("13900000005", "secret5");
		server.subjects.buy("13900000005", 1);
		// The saved login cache for this user is what the home logs in with, so the bought count
		// comes from the server.
		SharePrefUtil.setLoginCache(RuntimeEnvironment.getApplication(), new loginCache("13900000005", "secret5", null, true));
		Activity home = home("Basic Accounting", "2027-06-20");
		TextView boughtTab = (TextView) home.findViewById(R.id.tv_left_left_menu_isbuy);
		// The bought count loads after the home is shown, hence the wait.
		assertTrue(Host.waitFor(() -> boughtTab.getText().toString().equals("已购买(1)"), 10000));
		assertTrue(CommonParams.isBuy);
		assertEquals(1, CommonParams.subjectId);
		// One expandable list serves both tabs; it is taken once and used after each tab switch.
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_left_menu_isbuy);
		Host.click(home, R.id.ib_menu_left);
		// Switching to the unbought tab shows the other 2 of the 3 subjects.
		Host.click(home, R.id.tv_left_right_menu_isbuy);
		assertTrue(Host.screen(home).contains("未购买(2)"));
		// The first click expands the course group; the second click chooses the subject inside
		// it.
		HomeScreens.clickRow(home, list, "Finance");
		HomeScreens.clickRow(home, list, "Financial Management");
		String screen = Host.screen(home);
		// Choosing a subject closes the menu.
		assertFalse(screen, screen.contains("未购买"));
		assertTrue(screen, screen.contains("Financial Management\n"));
		assertTrue(screen, screen.contains("2027-10-18"));
		assertTrue(screen, screen.contains(daysTo("2027-10-18")));
		// Subject 3 is not bought by this user, so isBuy turns false along with the new id.
		assertEquals(3, CommonParams.subjectId);
		assertFalse(CommonParams.isBuy);
		assertEquals("Financial Management", HomeScreens.prefs().getString("coursename", ""));
		// back to the bought subject
		Host.click(home, R.id.ib_menu_left);
		Host.click(home, R.id.tv_left_left_menu_isbuy);
		// Going back through the bought tab restores subject 1 and isBuy true.
		HomeScreens.clickRow(home, list, "Accounting");
		HomeScreens.clickRow(home, list, "Basic Accounting");
		assertTrue(Host.screen(home).contains("2027-06-20"));
		assertEquals(1, CommonParams.subjectId);
		assertTrue(CommonParams.isBuy);
	}

	@Test
	public void savedBoughtSubjectTickedAfterUnboughtOne() {
		StubServer server = HomeScreens.fresh();
		server.accounts.addUser("13900000006", "secret6");
		// Only subject 2 is bought while another subject is saved first; the bought list must
		// still mark the saved subject once the home opens on it.
		server.subjects.buy("13900000006", 2);
		SharePrefUtil.setLoginCache(RuntimeEnvironment.getApplication(), new loginCache("13900000006", "secret6", null, true));
		Activity home = home("Economic Law", "2027-09-12");
		TextView boughtTab = (TextView) home.findViewById(R.id.tv_left_left_menu_isbuy);
		assertTrue(Host.waitFor(() -> boughtTab.getText().toString().equals("已购买(1)"), 10000));
		Host.click(home, R.id.ib_menu_left);
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_left_menu_isbuy);
		View ticked = null;
		// Scans only the visible children, skipping rows without a name view; if no row matches,
		// ticked stays null and the check below fails with an exception rather than an assertion.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_child_text);
			if (name != null && name.getText().toString().equals("Economic Law")) {
				ticked = list.getChildAt(i).findViewById(R.id.iv_child_show);
			}
		}
		assertEquals(Host.screen(home), View.VISIBLE, ticked.getVisibility());
	}

	@Test
	public void menuWithoutSavedSubjectOrNamedSubjects() {
		HomeScreens.fresh();
		// The cached list holds a course with no subjects, one whose only subject has an empty
		// name, and one with "Tax Law", its exam time and leaveDay 77.
		HomeScreens.prefs().edit().putString("LEFTMENU", "{\"result\":true,\"tkCourse\":[{\"courseName\":\"Empty\",\"tkSubjects\":[]},"
				+ "{\"courseName\":\"Blank\",\"tkSubjects\":[{\"subjectId\":8,\"subjectName\":\"\"}]},{\"courseName\":\"Cached\","
				+ "\"tkSubjects\":[{\"subjectId\":9,\"subjectName\":\"Tax Law\",\"examTime\":\"2027-05-01 09:00:00\",\"leaveDay\":77}]}]}").commit();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The saved subject is gone and the first course has none: the home opens with no subject chosen.
		HomeScreens.prefs().edit().putString("coursename", "Gone").commit();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		Host.click(home, R.id.ib_menu_left);
		Host.click(home, R.id.tv_left_right_menu_isbuy);
		// The unbought tab's count is followed directly by the Blank and Cached groups; the Empty
		// course is not between them.
		assertTrue(Host.screen(home), Host.screen(home).contains("未购买(1)\nBlank\nCached"));
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_left_menu_isbuy);
		HomeScreens.clickRow(home, list, "Cached");
		// Choosing Tax Law from the cache alone sets subject 9 and shows the date part of its
		// examTime.
		HomeScreens.clickRow(home, list, "Tax Law");
		assertTrue(Host.screen(home), Host.screen(home).contains("Tax Law\n"));
		assertTrue(Host.screen(home).contains("2027-05-01"));
		assertEquals(9, CommonParams.subjectId);
	}

	@Test
	public void offlineHomeUsesCachedMenu() {
		HomeScreens.fresh();
		// Only the cache is set up; with the network gone below, it is the sole source of the
		// menu.
		HomeScreens.prefs().edit().putString("LEFTMENU", "{\"result\":true,\"tkCourse\":[{\"courseName\":\"Cached\","
				+ "\"tkSubjects\":[{\"subjectId\":9,\"subjectName\":\"Tax Law\",\"examTime\":\"2027-05-01 09:00:00\",\"leaveDay\":77}]}]}").commit();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity home = home("Tax Law", "2027-05-01");
		assertTrue(Host.screen(home).contains("Tax Law\n"));
		// The cached leaveDay of 77 is shown on the home.
		assertTrue(Host.screen(home).contains("77"));
		assertEquals(9, CommonParams.subjectId);
	}
}
