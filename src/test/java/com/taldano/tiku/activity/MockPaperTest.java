/*
 * Drives pre-exam papers end to end under Robolectric against a StubServer. Each test logs a phone
 * in, opens the paper list, answers through the question pager and checks the dialogs, the clock,
 * the report and the server's latest Record. The tapping, swiping, paging and record-reading
 * helpers are imported statically from ChapterPracticeTest, and the server is kept in that class's
 * static field, so both classes share one server per test. The expected scores add up the point
 * values listed in the class comment.
 */
package com.taldano.tiku.activity;

import static com.taldano.tiku.activity.ChapterPracticeTest.bg;
import static com.taldano.tiku.activity.ChapterPracticeTest.cells;
import static com.taldano.tiku.activity.ChapterPracticeTest.clickRow;
import static com.taldano.tiku.activity.ChapterPracticeTest.fromHome;
import static com.taldano.tiku.activity.ChapterPracticeTest.latest;
import static com.taldano.tiku.activity.ChapterPracticeTest.next;
import static com.taldano.tiku.activity.ChapterPracticeTest.page;
import static com.taldano.tiku.activity.ChapterPracticeTest.swipe;
import static com.taldano.tiku.activity.ChapterPracticeTest.tap;
import static com.taldano.tiku.activity.ChapterPracticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldano.stub.Host;
import com.taldano.stub.Practice.Record;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.engine.inter.SubmitRecordEngine;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.utils.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 8: pre-exam papers with their countdown, handing in, the score report, saving and resuming, reviewing
 * explanations. Paper A (examId 51, free, 1800 s) shows its questions by type: 101 single (B, 1 point),
 * 105 single (C, 1), 102 multiple (A|C, 2), 103 judgement (A, 1), 106 case single (B, 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MockPaperTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one gets a new server through ChapterPracticeTest.fresh,
		// stored in that class's shared static field rather than here.
		ChapterPracticeTest.server = ChapterPracticeTest.fresh();
	}

	/** The paper list as home's third tile opens it. */
	private static Activity papers() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), KqytActivity.class);
		// State 5 is also what the restart test finds on the new question screen's intent, so the
		// list passes this value on to the paper it opens.
		in.putExtra("QUESTIONSTATE", 5);
		in.putExtra("QUESTIONNAME", 5);
		return Host.launch(KqytActivity.class, in);
	}

	private static String clock(Activity q) {
		// The clock reads as mm:ss, which is why the tests match prefixes such as "29:5" and the
		// final "00:00".
		return ((TextView) q.findViewById(R.id.tv_ord_time)).getText().toString();
	}

	private static Dialog dialog() {
		// Fails the test unless a dialog is showing within 5 s; later calls return that same
		// dialog for as long as no newer one is shown.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		return ShadowDialog.getLatestDialog();
	}

	/** Taps 交卷 and confirms; returns the report. */
	private static Activity handIn(Activity q) {
		Host.click(q, R.id.ib_question_right);
		// rl_login_cancal is the dialog's confirming button, the one whose textView2 label the
		// first test checks.
		dialog().findViewById(R.id.rl_login_cancal).performClick();
		return next();
	}

	@Test
	public void paperCountsDownAndHandsInForAScore() {
		Host.login("13700000801", "pw0801");
		Activity list = fromHome(R.id.ll_main_three);
		String rows = Host.screen(list);
		assertTrue(rows, rows.contains("Pre-exam paper A\n免费做题") && rows.contains("Pre-exam paper B\n付费做题"));
		// Row 1 is paper B, the paid one: the tap only shows the chapter_not_free toast and starts
		// no question screen.
		clickRow(list, R.id.my_Kqyt_list, 1);
		assertEquals(list.getString(R.string.chapter_not_free), ShadowToast.getTextOfLatestToast());

		clickRow(list, R.id.my_Kqyt_list, 0);
		Activity q = next();
		// Starting from 1800 s the text is 30:00, so a "29:5" prefix shows the clock counting down
		// within its first ten seconds.
		assertTrue(Host.waitFor(() -> clock(q).startsWith("29:5"), 5000)); // 1800 s, counting down
		tap(q, 0, 1); // 101 B right; a single choice turns the page by itself
		tap(q, 1, 0); // 105 A wrong
		tap(q, 2, 0);
		tap(q, 2, 2); // 102 A|C right
		// The multiple choice does not turn the page by itself, so a swipe reaches 103.
		swipe(q);
		tap(q, 3, 0); // 103 A right; 106 left open

		Host.click(q, R.id.ib_question_right);
		// Only 106 is unanswered, so the hand-in dialog counts one open question.
		assertEquals("您有1道未做的题是否交卷", ((TextView) dialog().findViewById(R.id.tv_time_stop)).getText().toString());
		assertEquals("确定", ((TextView) dialog().findViewById(R.id.textView2)).getText().toString());
		dialog().findViewById(R.id.rl_login_cancal).performClick();
		Activity report = next();
		assertTrue(report instanceof ReportActivity);
		// 101 (1) + 102 (2) + 103 (1) = 4.0; the wrong 105 and the open 106 add nothing.
		assertEquals(4.0, report.getIntent().getDoubleExtra("score", -1), 0);
		Record r = latest("13700000801");
		assertTrue(r.done);
		assertEquals(4.0, r.score, 0);
		assertEquals("B", r.answers.get(101));
		assertEquals("A|C", r.answers.get(102));

		String screen = Host.screen(report);
		assertTrue(screen, screen.contains("一,单选题") && screen.contains("二,多选题") && screen.contains("三,判断题")
				&& screen.contains("四,综合单选题"));
		assertFalse(screen, screen.contains("再做一次")); // only chapter practice offers it
		List<View> sheet = cells(report.findViewById(R.id.ll_cpbg_dtk));
		// The cells follow the paper's order 101, 105, 102, 103, 106: right, wrong, right, right,
		// and the plain border for the open 106.
		int[] want = { R.drawable.true_border_click_bg, R.drawable.false_border_click_bg, R.drawable.true_border_click_bg,
				R.drawable.true_border_click_bg, R.drawable.border_border_click_bg };
		for (int i = 0; i < want.length; i++) {
			assertEquals("cell " + i, want[i], bg(sheet.get(i).findViewById(R.id.tv_rl_grid_item)));
		}
	}

	@Test
	public void timeButtonPausesThenSaveAndExitResumesAtTheSavedQuestion() {
		Host.login("13700000802", "pw0802");
		clickRow(papers(), R.id.my_Kqyt_list, 0);
		Activity q = next();
		assertTrue(Host.waitFor(() -> clock(q).startsWith("29:5"), 5000));
		// Tapping the time area pauses the clock and opens a dialog counting the answered and open
		// questions, 0 and 5 here.
		Host.click(q, R.id.ll_ord_time);
		Dialog pause = dialog();
		assertEquals("您已经做完0道题了,还有5道题未做。", ((TextView) pause.findViewById(R.id.tv_dialog_count)).getText().toString());
		String stopped = clock(q);
		// The condition is never true, so this waits the full 2.2 s; the unchanged text then shows
		// that the clock is stopped.
		Host.waitFor(() -> false, 2200);
		assertEquals(stopped, clock(q));
		pause.findViewById(R.id.tv_dialog_jx).performClick();
		// After the continue button the clock must move again within 10 s.
		assertTrue(Host.waitFor(() -> !clock(q).equals(stopped), 10000));

		// B, C, A|C, A and B answer all five questions correctly, worth 1 + 1 + 2 + 1 + 2 = 7
		// points.
		tap(q, 0, 1);
		tap(q, 1, 2);
		tap(q, 2, 0);
		tap(q, 2, 2);
		swipe(q);
		tap(q, 3, 0);
		tap(q, 4, 1); // all five right, on the last page
		Host.click(q, R.id.ll_ord_sc); // marks 106
		assertTrue(Host.waitFor(() -> latest("13700000802").marks.contains(106), 5000));
		Host.click(q, R.id.ll_ord_time);
		dialog().findViewById(R.id.tv_dialog_exit).performClick(); // save and exit
		assertTrue(Host.waitFor(q::isFinishing, 5000));
		Record saved = latest("13700000802");
		// Save and exit leaves the record unfinished but keeps all five answers on the server.
		assertFalse(saved.done);
		assertEquals(5, saved.answers.size());

		Activity list = papers(); // back at the list: the paper is mostly right, so it offers continue or restart
		clickRow(list, R.id.my_Kqyt_list, 0);
		Activity practice = next();
		assertTrue(practice instanceof PracticeActivity);
		String screen = Host.screen(practice);
		assertTrue(screen, screen.contains("Pre-exam paper A") && screen.contains("继续做题") && screen.contains("重新做题"));
		Host.click(practice, R.id.rl_pract_jx);
		Activity again = next();
		// Continuing reuses the saved record rather than opening a new one.
		assertEquals(saved.id, CommonParams.RECORDID);
		// Page 4 is the last of the five, the page that was showing when the paper was saved.
		assertEquals(4, ((ViewPager) again.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		assertEquals(5, PubMapInter.checkIsRight.size()); // the saved answers are back
		assertTrue(Host.screen(again).contains("5/5"));
		TextView mark = again.findViewById(R.id.tv_ord_sc);
		// The mark button's label reads dialog_cancel while the question is marked; one more tap
		// switches it back to dialog_mark and removes the mark on the server.
		assertEquals(again.getString(R.string.dialog_cancel), mark.getText().toString()); // 106 comes back marked
		Host.click(again, R.id.ll_ord_sc);
		assertEquals(again.getString(R.string.dialog_mark), mark.getText().toString());
		assertTrue(Host.waitFor(() -> !latest("13700000802").marks.contains(106), 5000));
	}

	@Test
	public void restartClosesTheSavedPaperAndStartsAFreshOne() {
		Host.login("13700000803", "pw0803");
		// Opening the paper through the engine creates its record; submitting each question's own
		// answer from the bean scores it in full, 7.0, as checked below.
		List<Question> qs = BeanFactory.getClass(QuestionEngine.class).jsonQuestion(RuntimeEnvironment.getApplication(),
				CommonParams.UUID, "kqyt", 51);
		for (Question question : qs) {
			BeanFactory.getClass(SubmitAnswerEngine.class).SubmitAnswer(question.getAnswerId(), question.getQuestionId(),
					question.getAnswer());
		}
		// Read before the restart; its done flag is checked afterwards, so the restart must close
		// this same saved record.
		Record saved = latest("13700000803");
		clickRow(papers(), R.id.my_Kqyt_list, 0);
		Activity practice = next();
		Host.click(practice, R.id.rl_pract_cx);
		Activity fresh = next();
		// The new question screen carries the paper state 5 again, not the resume state 0.
		assertEquals(5, fresh.getIntent().getIntExtra("QUESTIONSTATE", -1));
		assertTrue(saved.done);
		assertEquals(7.0, saved.score, 0);
		Record now = latest("13700000803");
		assertFalse(now.done);
		assertTrue(now.answers.isEmpty());
		// After the restart the current record is the new, empty one.
		assertEquals(now.id, CommonParams.RECORDID);
	}

	@Test
	public void reviewsAllMarkedAndWrongExplanationsFromTheReport() {
		Host.login("13700000804", "pw0804");
		clickRow(papers(), R.id.my_Kqyt_list, 0);
		Activity q = next();
		tap(q, 0, 1); // right
		// Wrong on 105; this answer turns to 102, which is marked next and handed in unanswered
		// together with 103 and 106.
		tap(q, 1, 0); // wrong
		Host.click(q, R.id.ll_ord_sc); // mark 102
		Activity report = handIn(q);

		Host.click(report, R.id.ll_bottom_ctjx);
		Activity wrong = next();
		String screen = Host.screen(wrong);
		// 105 is wrong and 102, 103 and 106 are open, which makes four questions in the
		// wrong-answer review.
		assertTrue(screen, screen.contains("错题解析") && screen.contains("1/4"));
		assertTrue(text(page(wrong, 1)).contains("【正确答案】: C")); // 105
		assertTrue(text(page(wrong, 1)).contains("【真题解析】:The accounting equation"));
		Host.click(wrong, R.id.ll_ord_sc); // marks the question shown, 105
		assertTrue(Host.waitFor(() -> latest("13700000804").marks.contains(105), 5000));

		Host.click(report, R.id.ll_bottom_bjjx);
		Activity marked = next();
		screen = Host.screen(marked);
		// 105 (marked just now) and 102
		assertTrue(screen, screen.contains("标记解析") && screen.contains("1/2") && screen.contains("【正确答案】: C")
				&& screen.contains("【正确答案】: A,C"));
		Host.click(marked, R.id.ll_ord_dtk); // the answer sheet's mark button unmarks the first page, 105
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_ord_sc_false)
				.performClick();
		Host.settle();
		assertEquals(marked.getString(R.string.dialog_mark), ((TextView) marked.findViewById(R.id.tv_ord_sc)).getText().toString());
		assertTrue(Host.waitFor(() -> !latest("13700000804").marks.contains(105), 5000));

		Host.click(report, R.id.ll_bottom_qbjx);
		Activity all = next();
		screen = Host.screen(all);
		assertTrue(screen, screen.contains("全部解析") && screen.contains("1/5"));
		Host.click(all, R.id.ll_ord_dtk); // the answer sheet is there too, and jumps
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<View> grid = cells(sheet);
		assertEquals(5, grid.size());
		((android.widget.GridView) grid.get(3).getParent()).performItemClick(grid.get(3), 0, 0);
		Host.settle();
		assertEquals(3, ((ViewPager) all.findViewById(R.id.vp_answer_ord)).getCurrentItem());
	}

	@Test
	public void whenTheTimeRunsOutThePaperIsHandedIn() {
		Host.login("13700000805", "pw0805");
		// A saved paper with 2 seconds left.
		BeanFactory.getClass(QuestionEngine.class).jsonQuestion(RuntimeEnvironment.getApplication(), CommonParams.UUID,
				"kqyt", 51);
		// The saved time left is stored under the user id, the exam id 51 and "_time"; 2 seconds
		// makes the clock run out during the test.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt(CommonParams.UUID + 51 + "_time", 2).commit();
		clickRow(papers(), R.id.my_Kqyt_list, 0);
		Activity q = next();
		// The resumed paper opens with state 0, the same value the records screen sends for an
		// unfinished record.
		assertEquals(0, q.getIntent().getIntExtra("QUESTIONSTATE", -1));
		assertTrue(Host.waitFor(() -> "时间到".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Activity report = next();
		assertTrue(report instanceof ReportActivity);
		assertTrue(latest("13700000805").done);
		assertEquals("00:00", clock(q));
	}
}
