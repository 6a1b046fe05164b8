/*
 * Tests the home screen's exam-date calendar and three paper screens: the mock-exam builder, past
 * papers and the quick test. The calendar test picks the 15th of next month, goes back home and
 * checks the countdown text and the stored preference, then again after a relaunch and for a
 * subject with no date. The paper tests reset the app and log in through loggedIn, launch their
 * screen directly through paper, and check the practice record the server saved last.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.taldano.stub.Host;
import com.taldano.stub.Practice;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.adapter.CalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** Job 39 (study calendar from the home screen) and jobs 40-42: mock-exam builder, past papers, quick test. */
@RunWith(RobolectricTestRunner.class)
public class PapersAndCalendarTest {

	@Test
	public void examDateFromCalendarShowsOnHome() {
		HomeScreens.fresh();
		// HomeScreens.fresh leaves this shared map alone, so it is emptied here before the home
		// screen loads.
		PubMapInter.map.clear();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		Host.waitFor(() -> Host.screen(home).contains("Basic Accounting"), 5000);
		// The queue is emptied so the peek right after the click returns the calendar's intent,
		// kept to hand a result back to home later.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Host.click(home, R.id.ll_main_date);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity calendar = Host.next();
		assertEquals(CalendarActivity.class, calendar.getClass());
		// Next month, then its 15th.
		LocalDate exam = LocalDate.now().plusMonths(1).withDayOfMonth(15);
		Host.click(calendar, R.id.iv_nextMonth);
		// Advances the clock one second so the switch to next month completes before the header is
		// read.
		Host.advance(1000);
		// The month header is formatted as year, 年, two-digit month, 月.
		assertTrue(Host.screen(calendar).contains(String.format("%d年%02d月", exam.getYear(), exam.getMonthValue())));
		GridView month = monthGrid(calendar, exam);
		// getValue gives Monday 1 up to Sunday 7, and % 7 turns Sunday into 0, matching a
		// Sunday-first grid; the 15th sits 14 cells after the 1st. For example, a month starting
		// on Wednesday puts the 15th at 3 + 14 = 17.
		int position = exam.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 14;
		month.performItemClick(null, position, 0);
		assertEquals(exam.toString(), ShadowToast.getTextOfLatestToast());
		Host.click(calendar, R.id.iv_left_back);
		assertTrue(calendar.isFinishing());
		assertEquals(1, shadowOf(calendar).getResultCode());
		// Home gets RESULT_CANCELED with no data yet shows the date next, so the date cannot come
		// from this result; it is the one stored in preferences, checked below.
		shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
		Host.settle();
		// Days are zero-padded to three digits; 45 days shows as "045".
		String days = String.format("%03d", ChronoUnit.DAYS.between(LocalDate.now(), exam));
		String screen = Host.screen(home);
		assertTrue(screen, screen.contains(String.format("%02d.15\n还有\n%s\n天", exam.getMonthValue(), days)));
		// The key joins the user id, the current subjectId and "_calendar_info", so each subject
		// keeps its own date.
		assertEquals(exam.toString(), HomeScreens.prefs().getString(CommonParams.UUID + CommonParams.subjectId + "_calendar_info", ""));
		// The home opens again, as after a restart: the chosen date is still shown.
		CommonParams.subjectId = 0;
		// subjectId was reset to 0 first, so the relaunched home has to load the subject again and
		// find the saved date.
		Activity again = Host.launch(SingleCourseActivity.class, null);
		assertTrue(Host.waitFor(() -> Host.screen(again).contains(String.format("%02d.15\n还有\n%s\n天", exam.getMonthValue(), days)), 5000));
		// Another subject, with no date chosen: the home shows what it shows before any date is chosen.
		Host.click(again, R.id.ib_menu_left);
		// Opens the bought-subjects list in the left menu; the two taps expand the Finance group
		// and choose its Financial Management subject, which is subject 3.
		Host.click(again, R.id.tv_left_right_menu_isbuy);
		ExpandableListView subjects = again.findViewById(R.id.ev_left_menu_isbuy);
		HomeScreens.clickRow(again, subjects, "Finance");
		HomeScreens.clickRow(again, subjects, "Financial Management");
		assertEquals(3, CommonParams.subjectId);
		screen = Host.screen(again);
		// The placeholder text shown while a subject has no exam date.
		assertTrue(screen, screen.contains("我的考试日：\n点击设置\n还有\n--\n天"));
		// A day marked and unmarked again stays unchosen when the calendar opens once more.
		for (int open = 0; open < 2; open++) {
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			Host.click(again, R.id.ll_main_date);
			asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			calendar = Host.next();
			if (open == 0) {
				Host.click(calendar, R.id.iv_nextMonth);
				Host.advance(1000);
				// The same day is tapped twice, choosing it and then clearing it, so nothing
				// should be stored for subject 3.
				monthGrid(calendar, exam).performItemClick(null, position, 0);
				monthGrid(calendar, exam).performItemClick(null, position, 0);
			}
			Host.click(calendar, R.id.iv_left_back);
			// Result code 1 is what the calendar set on leaving, as checked after the first back
			// tap.
			shadowOf(again).receiveResult(asked, 1, null);
			Host.settle();
			screen = Host.screen(again);
			assertTrue(screen, screen.contains("我的考试日：\n点击设置\n还有\n--\n天"));
		}
	}

	/** The page of that month: each page's adapter tells its yyyyMM. */
	private static GridView monthGrid(Activity calendar, LocalDate date) {
		ViewPager pager = calendar.findViewById(R.id.vp_calendar);
		GridView month = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = pager.getChildAt(i).findViewById(R.id.gv_calendar);
			int[] shown = new int[1];
			((CalendarAdapter) grid.getAdapter()).setCurrenItemLinistener(t -> shown[0] = t);
			// Pages report yyyyMM, so a March page gives year * 100 + 3; the method returns null
			// when no created page has that month.
			if (shown[0] == date.getYear() * 100 + date.getMonthValue()) {
				month = grid;
			}
		}
		return month;
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void examDayCountsInEnglishLocale() {
		HomeScreens.fresh();
		LocalDate exam = LocalDate.now().plusDays(30);
		// Stores the date directly for subject 1, 30 days ahead, skipping the calendar screen.
		HomeScreens.prefs().edit().putString(CommonParams.UUID + "1_calendar_info", exam.toString()).commit();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		// Under the US English configuration the expected text keeps the same labels and the
		// zero-padded 030.
		String shown = String.format("%02d.%02d\n还有\n030\n天", exam.getMonthValue(), exam.getDayOfMonth());
		assertTrue(Host.screen(home), Host.waitFor(() -> Host.screen(home).contains(shown), 10000));
	}

	@Test
	public void mockExamSmallPaper() {
		StubServer server = loggedIn("13900000091");
		Activity mkzj = Host.launch(MkzjActivity1.class, paper(MkzjActivity1.class, 4));
		Host.waitFor(() -> Host.screen(mkzj).contains("道题"), 5000);
		// The standard paper has 7 questions worth 11 points; the pass mark is 60 %, 11 * 0.6 =
		// 6.6.
		assertTrue(Host.screen(mkzj).contains("1.此试卷共7道题\n2.标准卷总分为11分，及格通过为6.6分\n3.此试卷时长为120分钟"));
		Host.click(mkzj, R.id.fl_zjmk_xk);
		// Choosing the small paper changes it to 3 questions and 3 points, again passing at 60 %,
		// 3 * 0.6 = 1.8.
		assertTrue(Host.screen(mkzj).contains("1.此试卷共3道题\n2.小考卷总分为3分，及格通过为1.8分\n3.此试卷时长为60分钟"));
		Host.click(mkzj, R.id.submit);
		Activity question = Host.next();
		assertEquals(QuestionActivity.class, question.getClass());
		Host.waitFor(() -> Host.screen(question).contains("Which principle"), 5000);
		assertTrue(Host.screen(question).contains("小考卷"));
		// The small paper is saved with sign mkzj_2 and only its 3 questions.
		assertEquals("mkzj_2", last(server, "13900000091").sign);
		assertEquals(3, last(server, "13900000091").questionIds.size());
	}

	@Test
	public void pastPaperOpensItsQuestions() {
		StubServer server = loggedIn("13900000092");
		Activity ztyl = Host.launch(ZTYLActivty.class, paper(ZTYLActivty.class, 3));
		Host.waitFor(() -> Host.screen(ztyl).contains("2024 past paper"), 5000);
		assertTrue(Host.screen(ztyl).contains("真题演练\n2025 past paper\n2024 past paper"));
		ListView list = ztyl.findViewById(R.id.my_ztyl__list);
		// Row 1 is the 2024 paper, the second after 2025; its record is saved with source id 62.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity question = Host.next();
		Host.waitFor(() -> Host.screen(question).contains("Which of these are assets"), 5000);
		assertTrue(Host.screen(question).contains("2024 past paper"));
		Practice.Record record = last(server, "13900000092");
		assertEquals("ztyl", record.sign);
		assertEquals(62, record.sourceId);
	}

	@Test
	public void quickTestPushesSubjectQuestions() {
		StubServer server = loggedIn("13900000093");
		Activity xsss = Host.launch(XsssActivity.class, paper(XsssActivity.class, 1));
		assertTrue(Host.screen(xsss).contains("一.【单选】"));
		Host.click(xsss, R.id.ll_des_bottom);
		// Tapping the description bar stores true under this key in the config preferences.
		assertTrue(HomeScreens.prefs().getBoolean("ll_des_bottom", false));
		Host.click(xsss, R.id.tv_xsss_ok);
		Activity question = Host.next();
		Host.waitFor(() -> Host.screen(question).contains("Which principle"), 5000);
		assertTrue(Host.screen(question).contains("小试身手"));
		Practice.Record record = last(server, "13900000093");
		assertEquals("znts", record.sign);
		// The quick test is saved as znts with 7 questions.
		assertEquals(7, record.questionIds.size());
	}

	private static StubServer loggedIn(String phone) {
		StubServer server = HomeScreens.fresh();
		Host.login(phone, "secret1");
		// Set after logging in, so every paper screen here works on subject 1.
		CommonParams.subjectId = 1;
		return server;
	}

	private static Intent paper(Class<?> screen, int state) {
		// Both extras carry the same value, as the other screens' launches in these tests do.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("QUESTIONSTATE", state)
				.putExtra("QUESTIONNAME", state);
	}

	private static Practice.Record last(StubServer server, String phone) {
		List<Practice.Record> list = server.practice.records.get(phone);
		// Throws when the phone has no records, since get(-1) fails on an empty list.
		return list.get(list.size() - 1);
	}
}
