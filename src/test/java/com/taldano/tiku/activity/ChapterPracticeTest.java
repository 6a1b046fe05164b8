/*
 * Robolectric tests of chapter practice: the chapter list opened from home with free and paid
 * chapters, answering in study mode and the answers and marks the stub server records, the
 * answer-sheet popup and its jumps, question images, the bit masks that PubMapInter keeps for
 * right and chosen answers, and the prompt shown when a chapter's questions change on the server.
 * fresh() resets the server and the static course state before each test, and chapters() or
 * fromHome() opens the list. The helpers drive the question ViewPager as a user would: taps on
 * option rows, swipes made of real touch events, and clock advances so the page animations end.
 * The static server field lets latest() read the current test's practice records, and text(),
 * cells() and bg() read back what is on screen.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldano.stub.Host;
import com.taldano.stub.Practice.Record;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.ui.OrdinaryOptionItem;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.StringToInt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 7: practice by chapter, the answer sheet, marks and question images. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {

	/**
	 * Static so that static helpers such as latest() can reach it; replaced in every setUp.
	 */
	static StubServer server;

	@Before
	public void setUp() {
		server = fresh();
	}

	/** Starts the server and resets what these screens depend on: prefs (saved papers, guide), subject 1 unbought. */
	static StubServer fresh() {
		StubServer s = HomeScreens.fresh();
		// Stored with commit() so the flag is written before any question screen opens.
		HomeScreens.prefs().edit().putBoolean("question_guide", true).commit();
		CommonParams.subjectId = 1;
		// The chapter-update test compares RECORDID before and after, so no record id may carry
		// over from an earlier test.
		CommonParams.RECORDID = -1;
		return s;
	}

	/** The chapter list as home's chapter tile opens it for subject 1 (isStudy 1). */
	static Activity chapters() {
		// The same extras as home's chapter tile sends; practisesAFreeChapterInStudyMode checks
		// isStudy 1 on the intent that home really builds.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZjlxActivity.class);
		in.putExtra("QUESTIONSTATE", 2);
		in.putExtra("QUESTIONNAME", 2);
		in.putExtra("isStudy", 1);
		return Host.launch(ZjlxActivity.class, in);
	}

	/** Home of subject 1 (Basic Accounting); taps one of its tiles and launches the screen it opens. */
	static Activity fromHome(int tile) {
		// The course name is saved before home is launched, so that home opens on this course.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("coursename", "Basic Accounting").commit();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		// Waits up to 10 s for the date text that home shows once its data has loaded, and reports
		// the whole screen text if it never appears.
		assertTrue(Host.screen(home), Host.waitFor(() -> Host.screen(home).contains("2027-06-20"), 10000));
		Host.click(home, tile);
		return Host.next();
	}

	static void clickRow(Activity list, int id, int position) {
		ListView lv = list.findViewById(id);
		// getChildAt counts only rows that are laid out, so position must be a row currently on
		// screen.
		lv.performItemClick(lv.getChildAt(position), position, 0);
		Host.settle();
	}

	/** Launches the screen the app starts next (possibly from a worker thread) and waits for its questions. */
	static Activity next() {
		Activity a = Host.nextScreen(10000);
		if (a instanceof QuestionActivity) {
			// A question screen has loaded once its pager has an adapter; other screens are
			// returned at once.
			Host.waitFor(() -> ((ViewPager) a.findViewById(R.id.vp_answer_ord)).getAdapter() != null, 10000);
			Host.settle();
		}
		return a;
	}

	/** The pager page showing question index i (it must be the current page or a neighbour). */
	static View page(Activity q, int i) {
		// The ViewPager only holds the current page and its neighbours as children, so a question
		// further away is not found and this throws.
		ViewPager vp = q.findViewById(R.id.vp_answer_ord);
		for (int c = 0; c < vp.getChildCount(); c++) {
			View p = vp.getChildAt(c);
			// Pages are matched by their number label, so index 2 is the page whose label reads
			// "3. ".
			if (((TextView) p.findViewById(R.id.tv_answer_number)).getText().toString().equals((i + 1) + ". ")) {
				return p;
			}
		}
		throw new AssertionError("no page " + i);
	}

	/** Taps option o (0 = A) of question index i, as a finger would. */
	static void tap(Activity q, int i, int o) {
		LinearLayout options = page(q, i).findViewById(R.id.ll_answer_item);
		options.getChildAt(o).findViewById(R.id.ll_ord_opt_item).performClick();
		Host.settle();
		Host.advance(1000); // the 400 ms pause before the next tap / the page turn
		Host.settle();
	}

	/** Swipes the pager one page on (to the left), as a finger does. */
	static void swipe(Activity q) {
		ViewPager vp = q.findViewById(R.id.vp_answer_ord);
		// The gesture presses at 90% of the width and, in 8 moves 10 ms apart, slides left by 10%
		// each time, lifting at 10% after 90 ms: on a 1000-pixel pager it runs from 900 to 100,
		// far and fast enough to turn one page.
		float w = vp.getWidth(), y = vp.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		vp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int k = 1; k <= 8; k++) {
			vp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE,
					w * 0.9f - k * w * 0.1f, y, 0));
		}
		vp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		Host.advance(1000); // the page slides
		Host.settle();
	}

	static void turnTo(Activity q, int i) {
		((ViewPager) q.findViewById(R.id.vp_answer_ord)).setCurrentItem(i);
		Host.advance(1000); // the page slides
		Host.settle();
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is not VISIBLE adds nothing, and its children are not read.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Each TextView adds its text and a newline, in depth-first order, so tests can look
			// for a title and the line under it together.
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				sb.append(text(((ViewGroup) v).getChildAt(c)));
			}
		}
		return sb.toString();
	}

	static int bg(View v) {
		// The resource id of the drawable the background was created from, as recorded by
		// Robolectric's shadow.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Record latest(String phone) {
		// The newest practice record the stub holds for this phone.
		List<Record> list = server.practice.records.get(phone);
		return list.get(list.size() - 1);
	}

	@Test
	public void practisesAFreeChapterInStudyMode() {
		Host.login("13700000701", "pw0701");
		Activity zjlx = fromHome(R.id.ll_main_two);
		assertEquals(1, zjlx.getIntent().getIntExtra("isStudy", -1));
		String list = Host.screen(zjlx);
		assertTrue(list, list.contains("Chapter 1 General principles\n免费做题"));
		assertTrue(list, list.contains("Chapter 2 Accounting elements\n付费做题"));

		// Row 1 is a paid chapter that has not been bought: a toast and no new screen.
		clickRow(zjlx, R.id.my_zjlx_list, 1); // not free, not bought
		assertEquals(zjlx.getString(R.string.chapter_not_free), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Counting the requests made before the tap keeps earlier ones out, so the count below
		// finds exactly one question fetch for this open.
		int asked = server.requests.size();
		clickRow(zjlx, R.id.my_zjlx_list, 0);
		Activity q = next();
		assertTrue(server.requests.contains("/checkQuestionUpdate.json"));
		assertEquals(1, server.requests.subList(asked, server.requests.size()).stream().filter("/getQuestion.json"::equals).count());
		String screen = Host.screen(q);
		assertTrue(screen, screen.contains("Chapter 1 General principles") && screen.contains("1/4"));
		assertTrue(screen, screen.contains("Which principle requires revenue"));
		assertEquals("单选题", ((TextView) q.findViewById(R.id.tv_ord_type)).getText().toString()); // the first page's type

		tap(q, 0, 1); // B, right: study mode shows the explanation instead of turning the page
		String first = text(page(q, 0));
		assertTrue(first, first.contains("【正确答案】: B") && first.contains("The matching principle"));
		// Still on the first page, because study mode shows the explanation instead.
		assertEquals(0, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());

		swipe(q); // paging on sends the answer
		assertEquals(1, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		// Answers are sent in the background, so the test waits up to 5 s for the stub to record B
		// for question 101.
		assertTrue(Host.waitFor(() -> "B".equals(latest("13700000701").answers.get(101)), 5000));

		tap(q, 1, 0);
		tap(q, 1, 2); // A and C of a multiple choice: leaving it the first time shows its explanation instead
		swipe(q);
		assertEquals(1, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		assertTrue(text(page(q, 1)).contains("【正确答案】: A,C"));
		swipe(q);
		assertEquals(2, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		// A multiple-choice answer reaches the stub with its letters joined by "|".
		assertTrue(Host.waitFor(() -> "A|C".equals(latest("13700000701").answers.get(102)), 5000));
		// The record is stored under the chapter-practice sign.
		assertEquals("zjlx", latest("13700000701").sign);
	}

	@Test
	public void marksAQuestionAndTheAnswerSheetShowsItAndJumps() {
		Host.login("13700000702", "pw0702");
		clickRow(chapters(), R.id.my_zjlx_list, 0);
		Activity q = next();
		tap(q, 0, 0); // A, wrong
		Host.click(q, R.id.ll_ord_sc);
		// Once the question is marked, the button reads the cancel text.
		assertEquals(q.getString(R.string.dialog_cancel), ((TextView) q.findViewById(R.id.tv_ord_sc)).getText().toString());
		assertTrue(Host.waitFor(() -> latest("13700000702").marks.contains(101), 5000));

		Host.click(q, R.id.ll_ord_dtk);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View sheet = pop.getContentView();
		String cells = text(sheet);
		// One heading for each question type.
		assertTrue(cells, cells.contains("一,单选题") && cells.contains("二,多选题") && cells.contains("三,判断题")
				&& cells.contains("四,不定项选择"));
		List<View> grid = cells(sheet);
		// One cell per question of the chapter.
		assertEquals(4, grid.size());
		// The cell of the first question, answered and marked, has the choice background and its
		// icon shown, while the third, untouched, keeps the border background with the icon
		// hidden.
		assertEquals(R.drawable.choice_border_click_bg, bg(grid.get(0).findViewById(R.id.tv_rl_grid_item)));
		assertEquals(View.VISIBLE, grid.get(0).findViewById(R.id.iv_icon_grid_item).getVisibility());
		assertEquals(R.drawable.border_border_click_bg, bg(grid.get(2).findViewById(R.id.tv_rl_grid_item)));
		assertEquals(View.GONE, grid.get(2).findViewById(R.id.iv_icon_grid_item).getVisibility());

		// Each section has its own GridView, so the click goes to the grid that holds the cell;
		// the cell is first in its grid, hence position 0.
		android.widget.GridView third = (android.widget.GridView) grid.get(2).getParent();
		third.performItemClick(grid.get(2), 0, 0); // cell "3" jumps to question 3
		Host.settle();
		assertEquals(2, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		assertTrue(!pop.isShowing());
	}

	@Test
	public void answerSheetJumpSendsTheAnswerLeftAndShowsTheNewPagesMark() {
		Host.login("13700000705", "pw0705");
		clickRow(chapters(), R.id.my_zjlx_list, 0);
		Activity q = next();
		// Question 103 is answered and marked after a jump, so the next jump checks what leaving a
		// page through the answer sheet does.
		jump(q, 2);
		tap(q, 2, 0); // 103 A, right: study mode shows its explanation
		Host.click(q, R.id.ll_ord_sc);
		assertTrue(Host.waitFor(() -> latest("13700000705").marks.contains(103), 5000));
		jump(q, 3);
		assertEquals(3, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		// Leaving question 103 through the sheet sent its answer, just as a swipe does.
		assertTrue(Host.waitFor(() -> "A".equals(latest("13700000705").answers.get(103)), 5000));
		// The mark button now shows the unmarked text of question 104, not the mark carried over
		// from 103.
		assertEquals(q.getString(R.string.dialog_mark), ((TextView) q.findViewById(R.id.tv_ord_sc)).getText().toString());
	}

	/** Opens the answer sheet and taps the cell of question index i. */
	static void jump(Activity q, int i) {
		Host.click(q, R.id.ll_ord_dtk);
		View cell = cells(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).get(i);
		android.widget.GridView grid = (android.widget.GridView) cell.getParent();
		// The position is the cell's index within its own grid, which is what the grid expects.
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		Host.settle();
	}

	/** The answer-sheet cells, in order. */
	static List<View> cells(View v) {
		List<View> out = new java.util.ArrayList<View>();
		// The children of every answer-sheet grid are collected in the order of the view tree; the
		// search does not go on inside them.
		if (v.getId() == R.id.gv_dkt_item) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				out.add(((ViewGroup) v).getChildAt(c));
			}
		} else if (v instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				out.addAll(cells(((ViewGroup) v).getChildAt(c)));
			}
		}
		return out;
	}

	@Test
	public void questionImageComesFromTheServerAndOpensLarge() {
		Host.login("13700000703", "pw0703");
		clickRow(chapters(), R.id.my_zjlx_list, 0);
		Activity q = next();
		turnTo(q, 3); // question 104 has an image
		LinearLayout images = page(q, 3).findViewById(R.id.ll_add_image);
		// The image is added to the page only after it has loaded, within 5 s, from the stub's
		// image path.
		assertTrue(Host.waitFor(() -> images.getChildCount() == 1, 5000));
		assertTrue(server.requests.contains("/img/q104.png"));
		images.getChildAt(0).performClick();
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The large-image screen is given the same path as the image extra.
		assertEquals("/img/q104.png", big.getStringExtra("imageId"));
		Activity image = Host.next();
		assertTrue(Host.waitFor(() -> ((ImageView) image.findViewById(R.id.image_view)).getDrawable() != null, 5000));
		// The large image is drawn and the loading overlay is hidden.
		assertEquals(View.GONE, image.findViewById(R.id.ll_loading).getVisibility());
	}

	@Test
	public void answerMasksOfSingleAndMultipleChoiceAgainstTheRightAnswer() {
		// A bare Activity is enough as the Context for the option views.
		Activity a = Host.launch(Activity.class, null);
		// Both maps are static and shared, so they are cleared or other tests' answers would leak
		// in.
		PubMapInter.checkIsRight.clear();
		PubMapInter.trueMap.clear();
		List<Question> qs = new java.util.ArrayList<Question>();
		for (String right : new String[] { "B", "A|C" }) {
			Question q = new Question();
			q.setAnswer(right);
			qs.add(q);
		}
		// Each right answer becomes a bit mask with one bit per letter and A lowest: B is 0x02,
		// and A|C is 0x01|0x04 = 0x05.
		StringToInt.stringToInt(qs);
		assertEquals(Integer.valueOf(0x02), PubMapInter.trueMap.get(0));
		assertEquals(Integer.valueOf(0x05), PubMapInter.trueMap.get(1));

		OrdinaryOptionItem[] single = options(a, 0, false);
		single[0].findViewById(R.id.ll_ord_opt_item).performClick();
		single[1].findViewById(R.id.ll_ord_opt_item).performClick(); // single choice: B replaces A
		// Only B is left chosen, so the chosen mask equals the right one.
		assertEquals(PubMapInter.trueMap.get(0), PubMapInter.checkIsRight.get(0));

		OrdinaryOptionItem[] multiple = options(a, 1, true);
		multiple[0].findViewById(R.id.ll_ord_opt_item).performClick();
		multiple[3].findViewById(R.id.ll_ord_opt_item).performClick();
		// A multiple-choice question keeps both taps, and intToString turns the mask back into
		// "A|D".
		assertEquals("A|D", StringToInt.intToString(PubMapInter.checkIsRight.get(1)));
		Host.advance(500);
		multiple[3].findViewById(R.id.ll_ord_opt_item).performClick(); // takes D back
		multiple[2].findViewById(R.id.ll_ord_opt_item).performClick();
		assertEquals(PubMapInter.trueMap.get(1), PubMapInter.checkIsRight.get(1));
		assertEquals("A|C", StringToInt.intToString(PubMapInter.checkIsRight.get(1)));
		Host.advance(500);
		multiple[0].findViewById(R.id.ll_ord_opt_item).performClick();
		multiple[2].findViewById(R.id.ll_ord_opt_item).performClick(); // nothing chosen now
		// With every option taken back, the entry is removed rather than kept at 0.
		assertNull(PubMapInter.checkIsRight.get(1));
		Host.advance(500);
		// A fresh tap after clearing gives A alone.
		multiple[0].findViewById(R.id.ll_ord_opt_item).performClick(); // A alone, not A with an old choice
		assertEquals("A", StringToInt.intToString(PubMapInter.checkIsRight.get(1)));

		// Earlier answers come back the same way; "" leaves the question unanswered.
		PubMapInter.checkIsRight.clear();
		qs.get(0).setMyanswer("");
		qs.get(1).setMyanswer("A|C");
		// Restores the chosen masks from each question's earlier answer.
		StringToInt.stringCheckPagerToInt(qs);
		assertNull(PubMapInter.checkIsRight.get(0));
		assertEquals(Integer.valueOf(0x05), PubMapInter.checkIsRight.get(1));
		// intToString turns a missing mask into an empty string.
		assertEquals("", StringToInt.intToString(null));
	}

	private static OrdinaryOptionItem[] options(Activity a, int question, boolean multiple) {
		// Four option views, A to D, for one question index, in single-choice or multiple-choice
		// mode.
		OrdinaryOptionItem[] items = new OrdinaryOptionItem[4];
		for (int i = 0; i < 4; i++) {
			items[i] = new OrdinaryOptionItem(a);
			items[i].setImageAndPosition(i, question, multiple);
		}
		return items;
	}

	@Test
	public void anUpdatedChapterOffersRestartOrContinue() {
		Host.login("13700000704", "pw0704");
		// An earlier attempt, then the chapter's questions change on the server.
		List<Question> qs = BeanFactory.getClass(QuestionEngine.class).jsonQuestion(RuntimeEnvironment.getApplication(),
				CommonParams.UUID, "zjlx", 11);
		BeanFactory.getClass(SubmitAnswerEngine.class).SubmitAnswer(qs.get(0).getAnswerId(), qs.get(0).getQuestionId(), "B");
		// The record id set by that answer, which "continue" must reuse.
		int earlier = CommonParams.RECORDID;
		// Adding question 105 to the first chapter in the stub's seed changes that chapter on the
		// server.
		com.alibaba.fastjson.JSONArray ids = server.seed.getJSONArray("chapters").getJSONObject(0).getJSONArray("questions");
		ids.add(105);
		try {
			clickRow(chapters(), R.id.my_zjlx_list, 0);
			// Opening the changed chapter shows the new-version prompt instead of going straight
			// to the questions, within 5 s.
			assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.question_new_version_choice),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_stop)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_login_toatast).performClick(); // 继续答题
			Activity q = next();
			assertEquals(earlier, CommonParams.RECORDID);
			assertEquals(0, q.getIntent().getIntExtra("QUESTIONSTATE", -1)); // continue the earlier record
			// The earlier answer B comes back as its mask, 0x02, for the first question.
			assertEquals(Integer.valueOf(2), PubMapInter.checkIsRight.get(0)); // its answer B is back
		} finally {
			// Removes by value, since remove(int) would treat 105 as an index; doing it in finally
			// restores the seed even when an assertion fails.
			ids.remove(Integer.valueOf(105));
		}
	}
}
