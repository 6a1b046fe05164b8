/*
 * Robolectric tests of the ask-a-teacher screens, the teacher rating, the sample chat, feedback,
 * settings and about. Each test works against a fresh StubServer and a newly logged-in user. The
 * test drives the screens by clicks and typed text, then checks toasts, the next screen, and what
 * the server's teachers store recorded. A teacher's answer is added directly on the server, and
 * the list screen is expected to show it on its next load. setUp also puts the CommonParams
 * statics into a known state, because screens read the subject and title name from them.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.stub.Teachers;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.EvaluateEnginerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: questions to teachers, my questions, teacher rating, feedback, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

	/**
	 * A counter shared by all tests of this class, so each login uses a new phone: users 0 gives
	 * "13800000700", and users 10 gives "138000007010", one digit longer.
	 */
	private static int users;
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		Host.login("1380000070" + (users++), "secret1");
		// Statics read by the screens, set before each test: subject 1, and an empty title name.
		CommonParams.subjectId = 1;
		CommonParams.CHANGETITLENAME = "";
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes the most recently added problem; it is only called after a submit has added one, since
	 * on an empty list the index would be -1.
	 */
	private Teachers.Problem last() {
		return server.teachers.problems.get(server.teachers.problems.size() - 1);
	}

	/** Jobs 20 + 21: empty list, ask from its button, a teacher answers, follow up; the list shows it all. */
	@Test
	public void askAnswerAndFollowUp() {
		Activity empty = Host.launch(WdtwListShowActivity.class, null);
		// With no questions yet, the list shows its placeholder text.
		assertTrue(Host.screen(empty).contains("暂无提问，请提问"));
		Host.click(empty, R.id.info_show_button);
		Activity ask = Host.nextScreen(5000);
		// Opened from the list's button, the ask screen hides its title row, so only the body is
		// checked.
		assertEquals(View.GONE, ask.findViewById(R.id.ll_title_show).getVisibility());
		Host.click(ask, R.id.tv_wdtw_submit);                       // body required
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.et_wdtw_submit_info, "What does matching mean?");
		Host.click(ask, R.id.tv_wdtw_submit);
		assertTrue(Host.toastIs("提交成功"));
		// The answer carries HTML bold tags, and the list is expected to show it as plain text;
		// answer() returns true here because the id belongs to a stored problem.
		assertTrue(server.teachers.answer(last().id, "It pairs <b>revenue</b> with expenses."));
		Activity list = Host.nextScreen(5000);                                // jump: the list again
		// Waits for the follow-up button text, which appears once the answered question is listed.
		assertTrue(Host.waitFor(() -> Host.screen(list).contains("继续提问"), 5000));
		String text = Host.screen(list);
		assertTrue(text.contains("What does matching mean?") && text.contains("It pairs revenue with expenses."));
		// This button opens the same ask screen for a follow-up on the listed question.
		Host.click(list, R.id.record_tw);
		Activity follow = Host.nextScreen(5000);
		type(follow, R.id.et_wdtw_submit_info, "And for prepaid rent?");
		Host.click(follow, R.id.tv_wdtw_submit);
		assertTrue(Host.toastIs("提交成功"));
		server.teachers.answer(last().id, "Spread it over the months it covers.");
		Activity list2 = Host.nextScreen(5000);
		assertTrue(Host.waitFor(() -> Host.screen(list2).contains("Spread it over the months it covers."), 5000));
		// A follow-up is shown under its own prefix line, with the text indented by one space.
		assertTrue(Host.screen(list2).contains("追问：\n And for prepaid rent?"));
	}

	/** Job 20 from a question's explanation link, and the title check when the title row shows. */
	@Test
	public void askAboutAQuestion() {
		Activity titled = Host.launch(WdtwActivity.class, null);   // no extras: title row shown, title required
		type(titled, R.id.et_wdtw_submit_info, "body only");
		Host.click(titled, R.id.tv_wdtw_submit);
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		// The count is taken here so the check below proves the linked ask added exactly one
		// problem.
		int before = server.teachers.problems.size();
		// The title name set here is stored as the problem's source.
		CommonParams.CHANGETITLENAME = "Chapter 1 General principles";
		// With show=false the title row is hidden, so the body alone is enough, and questionId 101
		// is sent with it.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), WdtwActivity.class)
				.putExtra("questionId", 101).putExtra("show", false);
		Activity ask = Host.launch(WdtwActivity.class, link);
		type(ask, R.id.et_wdtw_submit_info, "Why not accrual?");
		Host.click(ask, R.id.tv_wdtw_submit);
		assertTrue(Host.toastIs("提交成功"));
		assertEquals(before + 1, server.teachers.problems.size());
		assertEquals(101, last().questionId);
		assertEquals("Chapter 1 General principles", last().source);
		// Asked from a question's link, the screen closes after the submit instead of going back
		// to the list.
		assertTrue(ask.isFinishing());
	}

	/** Job 28: the server asks, the user picks a teacher, stars and text; once rated it asks no more. */
	@Test
	public void rateTeacher() {
		// Before the rating, the server says a rating is still due (true); after it, the same
		// check gives false.
		assertTrue(new EvaluateEnginerImpl().checkDiscussComplate());
		Activity rate = Host.launch(DiscussTeacher.class, null);
		Host.click(rate, R.id.teacher_submit);
		assertEquals("请选择老师", ShadowToast.getTextOfLatestToast());
		CommonParams.TEACHERNAME = "Teacher Li";                    // "current teacher" fills and locks the name
		((RadioButton) rate.findViewById(R.id.teacher_rb_two)).setChecked(true);
		assertFalse(rate.findViewById(R.id.teacher_et_name).isEnabled());
		assertEquals("Teacher Li", ((EditText) rate.findViewById(R.id.teacher_et_name)).getText().toString());
		((RadioButton) rate.findViewById(R.id.teacher_rb_one)).setChecked(true);
		// With the first radio button checked, the name field opens a picker dialog instead of
		// taking the current teacher's name.
		Host.click(rate, R.id.teacher_et_name);
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Teacher Wang", pick.getListView().getAdapter().getItem(1));
		// Selects item 1, "Teacher Wang"; the positive button then puts it in the name field.
		pick.getListView().performItemClick(null, 1, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("Teacher Wang", ((EditText) rate.findViewById(R.id.teacher_et_name)).getText().toString());
		Host.click(rate, R.id.teacher_submit);                      // text required
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		type(rate, R.id.teacher_et_info, "Clear and patient.");
		Host.click(rate, R.id.teacher_submit);
		assertTrue(Host.toastIs(rate.getString(R.string.teacher_evaluate)));
		assertTrue(rate.isFinishing());
		String user = server.accounts.phoneOf(CommonParams.UUID);
		// Ratings are keyed by phone plus "/" plus subject id 1; no stars are touched, so "5.0" is
		// the score sent by default.
		assertEquals("5.0", server.teachers.ratings.get(user + "/1").get("discussScore"));
		// With the first radio button chosen, the type sent is "0".
		assertEquals("0", server.teachers.ratings.get(user + "/1").get("discussType"));
		assertFalse(new EvaluateEnginerImpl().checkDiscussComplate());
	}

	/** The ask-a-teacher sample chat: student rows on the left, teacher rows on the right, also while it scrolls. */
	@Test
	public void sampleChatKeepsEachRowsSideWhenScrolled() {
		// A 300 dp high screen shows only a few rows, so the list has to scroll and reuse its row
		// views.
		RuntimeEnvironment.setQualifiers("h300dp");
		ListView lv = Host.launch(YqbyActivity.class, null).findViewById(R.id.lv_yqby_list);
		assertTrue(lv.getChildCount() > 0);
		for (int step = 0; step < 20; step++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// Sides are checked by absolute position, not by child index: with position 3
				// first visible, child 0 is row 3, which is odd, so it must not start with an
				// ImageView.
				int row = lv.getFirstVisiblePosition() + i;
				assertEquals("row " + row, row % 2 == 0, ((ViewGroup) lv.getChildAt(i)).getChildAt(0) instanceof ImageView);
			}
			// Twenty steps of 20 px, 400 px in all, with every visible row checked after each
			// step.
			lv.scrollListBy(20);
		}
		// After the scrolling, the last visible row is position 5.
		assertEquals(5, lv.getLastVisiblePosition());
	}

	/** Job 37: Settings -> feedback (text required) -> back to Settings. */
	@Test
	public void feedback() {
		Activity settings = Host.launch(SetingActivity.class, null);
		Host.click(settings, R.id.seting_question);
		Activity fk = Host.nextScreen(5000);
		Host.click(fk, R.id.tv_yhtw_submit);
		// An empty feedback is refused with this toast, and nothing is sent.
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		type(fk, R.id.et_yhtw_submit_info, "Please add a dark theme.");
		Host.click(fk, R.id.tv_yhtw_submit);
		assertTrue(Host.toastIs("提交成功"));
		// After a successful submit the next screen is Settings again.
		assertTrue(Host.nextScreen(5000) instanceof SetingActivity);
		// Feedback entries are stored as String arrays, and element 1 holds the text.
		String[] last = server.teachers.feedback.get(server.teachers.feedback.size() - 1);
		assertEquals("Please add a dark theme.", last[1]);
	}

	/** Settings' update check and job 38: About, whose hotline row dials. */
	@Test
	public void settingsAndAbout() {
		Activity settings = Host.launch(SetingActivity.class, null);
		// With "1.0" as the latest version, the update check answers with the no_new_version toast
		// and opens nothing.
		server.versions.latest = "1.0";
		Host.click(settings, R.id.seting_update);
		assertTrue(Host.toastIs(settings.getString(R.string.no_new_version)));
		Host.click(settings, R.id.seting_about);
		Activity about = Host.nextScreen(5000);
		Host.click(about, R.id.seting_phone);
		// The hotline row starts a dial intent, not a call, with the number below.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4005550100", dial.getDataString());
	}
}
