package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldano.calc.activity.CalcMainActivity;
import com.taldano.calc.activity.IRR2NPVActivity;
import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.AnimatedExpandableListView;
import com.taldano.tiku.engine.inter.TkCourseEngine;
import com.taldano.tiku.utils.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the question screen's calculator and reference-table buttons. */
@RunWith(RobolectricTestRunner.class)
public class QuestionToolsTest {

	StubServer server;

	@Before
	public void setUp() {
		server = ChapterPracticeTest.fresh();
		CommonParams.CALCPOSITION = -1;
	}

	/** A free chapter's questions, opened from the chapter list. */
	static Activity question(String phone) {
		Host.login(phone, "pw");
		Activity zjlx = ChapterPracticeTest.chapters();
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
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.advance(1000);
		assertTrue(list.isGroupExpanded(1));
		final ImageView table = (ImageView) ((ViewGroup) list.getChildAt(2)).getChildAt(0);
		assertTrue(Host.waitFor(() -> table.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) table.getDrawable()).getBitmap() != null, 20000));
		assertTrue(server.requests.contains("/img/table_fv.png"));
		// A second tap closes it; the back arrow leaves.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.advance(1000);
		assertFalse(list.isGroupExpanded(1));
		Host.click(a, R.id.ib_about_left);
		assertTrue(a.isFinishing());
	}
}
