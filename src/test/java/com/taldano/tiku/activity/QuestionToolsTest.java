/*
 * Checks the question screen's calculator and reference-table buttons. Each test opens a free
 * chapter's question screen through ChapterPracticeTest helpers, taps a tool button and follows
 * the screens it starts. CALCPOSITION is set to -1 before each test, because its value decides
 * whether the calculator button opens the menu or a particular calculator.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.calc.activity.CalcMainActivity;
import com.taldano.calc.activity.CalcScreensTest;
import com.taldano.calc.activity.IRR2NPVActivity;
import com.taldano.calc.activity.TVMActivity;
import com.taldano.calc.ui.CalcInput;
import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.AnimatedExpandableListView;
import com.taldano.tiku.engine.inter.TkCourseEngine;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.StringToInt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the question screen's calculator and reference-table buttons. */
@RunWith(RobolectricTestRunner.class)
public class QuestionToolsTest {

	/**
	 * Kept so the reference-table test can check which files the screen fetched.
	 */
	StubServer server;

	@Before
	public void setUp() {
		server = ChapterPracticeTest.fresh();
		// With -1 the calculator button opens the menu; 3 opens the cash-flow calculator directly.
		CommonParams.CALCPOSITION = -1;
	}

	/** A free chapter's questions, opened from the chapter list. */
	static Activity question(String phone) {
		Host.login(phone, "pw");
		Activity zjlx = ChapterPracticeTest.chapters();
		// Row 0 is a free chapter, so the tap opens its questions at once.
		ChapterPracticeTest.clickRow(zjlx, R.id.my_zjlx_list, 0);
		return ChapterPracticeTest.next();
	}

	@Test
	public void calculatorOpensOnTheMenuOrTheLastUsedMode() {
		Activity q = question("13700001201");
		Host.click(q, R.id.ll_ord_jsq);
		assertTrue(Host.next() instanceof CalcMainActivity);
		CommonParams.CALCPOSITION = 3; // the cash-flow calculator was used last
		Host.click(q, R.id.ll_ord_jsq);
		assertTrue(Host.next() instanceof IRR2NPVActivity);
	}

	@Test
	public void backToTheQuestionFromTheCalculator() {
		// A chapter opened with no isStudy: its 30-minute clock runs.
		Host.login("13700001203", "pw");
		Intent chapters = new Intent(RuntimeEnvironment.getApplication(), ZjlxActivity.class);
		chapters.putExtra("QUESTIONSTATE", 2);
		chapters.putExtra("QUESTIONNAME", 2);
		ChapterPracticeTest.clickRow(Host.launch(ZjlxActivity.class, chapters), R.id.my_zjlx_list, 0);
		Activity q = ChapterPracticeTest.next();
		ChapterPracticeTest.tap(q, 0, 1); // B turns to question 2
		ChapterPracticeTest.tap(q, 1, 0); // A of question 2
		TextView clock = (TextView) q.findViewById(R.id.tv_ord_time);
		// The clock starts at 30:00, so a "29:" prefix shows it running.
		assertTrue(Host.waitFor(() -> clock.getText().toString().startsWith("29:"), 5000));
		String left = clock.getText().toString();
		// The calculator menu, TVM: 100 for 2 years at 10% grows to 121, then back to the question.
		Host.click(q, R.id.ll_ord_jsq);
		Activity menu = Host.next();
		((ListView) menu.findViewById(R.id.jk_tool_list)).performItemClick(null, 0, 0);
		TVMActivity calc = (TVMActivity) Host.next();
		CalcScreensTest.type(calc, (CalcInput) calc.findViewById(R.id.tvm_input_n), "2");
		CalcScreensTest.type(calc, (CalcInput) calc.findViewById(R.id.tvm_input_i), "10%");
		CalcScreensTest.type(calc, (CalcInput) calc.findViewById(R.id.tvm_input_pv), "100-");
		Host.click(calc, R.id.tvm_eql_fv);
		// 100 * 1.1 * 1.1 = 121, shown with two decimals.
		assertEquals("121.00", ((CalcInput) calc.findViewById(R.id.tvm_input_fv)).getText());
		Host.click(calc, R.id.tv_back_question);
		// The back button returns to the same question activity instance and finishes both the
		// calculator and its menu.
		assertSame(q, Host.next());
		assertTrue(menu.isFinishing() && calc.isFinishing());
		// Page 1 is question 2, where the calculator was opened, and its answer A is still held in
		// checkIsRight.
		assertEquals(1, ((ViewPager) q.findViewById(R.id.vp_answer_ord)).getCurrentItem());
		assertEquals("A", StringToInt.intToString(PubMapInter.checkIsRight.get(1)));
		String now = Host.screen(q);
		assertTrue(now, now.contains("Chapter 1 General principles\n交卷\n多选题\n2/4"));
		// Both texts are mm:ss of the same width, so comparing the strings compares the times; the
		// clock ran on or stayed put and did not start again from 30:00.
		assertTrue(left + " then " + clock.getText(), clock.getText().toString().compareTo(left) <= 0);
	}

	@Test
	public void referenceTablesOfTheSubjectOpenOnTap() {
		// The subject list as the left menu loads it; the first subject of the first course is chosen.
		CommonParams.homeinfo = BeanFactory.getClass(TkCourseEngine.class).getTkCoursebean(RuntimeEnvironment.getApplication());
		CommonParams.groupClick = 0;
		CommonParams.childClick = 0;
		Activity q = question("13700001202");
		Host.click(q, R.id.ll_answer_cxyb);
		Activity a = Host.next();
		assertTrue(a instanceof CxybActivity);
		String s = Host.screen(a);
		assertTrue(s, s.contains("查询表\nPresent value of 1\nFuture value of 1"));
		AnimatedExpandableListView list = (AnimatedExpandableListView) a.findViewById(R.id.listView);
		// Item 1 is the second group, Future value of 1; a tap toggles it open.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.advance(1000);
		assertTrue(list.isGroupExpanded(1));
		// With group 1 open, child 2 of the list is its expanded row, whose first view holds the
		// table image.
		final ImageView table = (ImageView) ((ViewGroup) list.getChildAt(2)).getChildAt(0);
		assertTrue(Host.waitFor(() -> table.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) table.getDrawable()).getBitmap() != null, 20000));
		// The table image is downloaded from the server, so it may take up to 20 s to appear.
		assertTrue(server.requests.contains("/img/table_fv.png"));
		// A second tap closes it; the back arrow leaves.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.advance(1000);
		assertFalse(list.isGroupExpanded(1));
		Host.click(a, R.id.ib_about_left);
		assertTrue(a.isFinishing());
	}
}
