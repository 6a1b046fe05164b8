/*
 * Tests the wrong-question book and the practice-record list. Records are created without the UI:
 * practise opens a question set through QuestionEngine and submits answers through
 * SubmitAnswerEngine, and SubmitRecordEngine finishes a record. Each test then opens CtbActivity
 * or LxjlTwoActivity and checks the rows, the screens a row starts, paging, reopening and deletion
 * against the records the server holds.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pullrefreshview.PullToRefreshListView;
import com.taldano.stub.Host;
import com.taldano.stub.Practice;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.LxjlTwoAdapter;
import com.taldano.tiku.bean.Lxjl;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.engine.inter.SubmitRecordEngine;
import com.taldano.tiku.utils.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** Issue 9: the wrong-question book (我的错题) and the practice records (练习记录). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		Host.phone();
		// Each test gets a new server, and subjectId is fixed at 1 before the test logs in.
		CommonParams.subjectId = 1;
	}

	/** Opens a question set through the app's engine and answers its questions in order ("" skips); returns the record id. */
	private static int practise(String sign, int id, String... answers) {
		List<Question> qs = BeanFactory.getClass(QuestionEngine.class).jsonQuestion(RuntimeEnvironment.getApplication(),
				CommonParams.UUID, sign, id);
		for (int i = 0; i < answers.length; i++) {
			if (!answers[i].isEmpty()) {
				BeanFactory.getClass(SubmitAnswerEngine.class).SubmitAnswer(qs.get(i).getAnswerId(), qs.get(i).getQuestionId(), answers[i]);
			}
		}
		// The record id is read after answering, from CommonParams, where opening the set left it.
		// Fewer answers than questions leave the rest open; more would make qs.get throw.
		return CommonParams.RECORDID;
	}

	private static Activity ctbScreen() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CtbActivity.class);
		in.putExtra("QUESTIONSTATE", 6); // as the right menu's 我的错题 sends
		in.putExtra("QUESTIONNAME", 6);
		return Host.launch(CtbActivity.class, in);
	}

	private static void clickRow(ListView lv, int position) {
		// The position is a child index, which equals the adapter position only while the list
		// shows its first rows.
		lv.performItemClick(lv.getChildAt(position), position, 0);
		Host.settle();
	}

	@Test
	public void wrongBookOpensInWrongBookMode() {
		Host.login("13900000901", "pw901");
		int recordId = practise("zjlx", 11, "A", "A|C", "B"); // 101 wrong, 102 right, 103 wrong
		Activity ctb = ctbScreen();
		String text = Host.screen(ctb);
		// 101 and 103 are wrong, so the chapter's row counts two wrong questions.
		assertTrue(text.contains("Chapter 1 General principles\n") && text.contains("错题 \n2\n"));
		clickRow((ListView) ctb.findViewById(R.id.my_ctb_list), 0);
		Activity q = Host.next();
		assertTrue(q instanceof QuestionActivity);
		assertEquals(6, q.getIntent().getIntExtra("QUESTIONSTATE", -1));
		// Opening the wrong book's row puts the record id in CommonParams.state.
		assertEquals(recordId, CommonParams.state);
		assertTrue(Host.waitFor(() -> Host.screen(q).contains("查看答案"), 5000)); // the time button is the answer toggle
		assertEquals("Chapter 1 General principles", ((TextView) q.findViewById(R.id.tv_load_title)).getText().toString());
		// Index 0 is 101, still showing the wrong A given in the chapter.
		assertEquals("A", CommonParams.info.get(0).getMyanswer()); // 101's earlier wrong answer is shown
		q.finish();
		// The book's set is opened by the record id; B and A answer 101 and 103 in order.
		practise("ctb", recordId, "B", "A"); // meanwhile both are answered right: the book's set is empty
		clickRow((ListView) ctb.findViewById(R.id.my_ctb_list), 0);
		Activity empty = Host.next();
		assertTrue(Host.waitFor(() -> Host.screen(empty).contains("暂无数据,请返回"), 5000));
		Host.click(empty, R.id.info_show_button);
		assertTrue(empty.isFinishing());
	}

	@Test
	public void recordsOpenUnfinishedAndFinished() {
		Host.login("13900000903", "pw903");
		// 105 and 106 right give 1 + 2 = 3.0, the score the list shows for this record.
		int done = practise("zjlx", 12, "C", "B", "A"); // 105 right (1), 106 right (2), 107 wrong
		BeanFactory.getClass(SubmitRecordEngine.class).getSubmitRecordBean(done, 60, new HashMap<String, String>());
		int open = practise("zjlx", 11, "B");
		Activity lxjl = Host.launch(LxjlTwoActivity.class, null);
		String text = Host.screen(lxjl);
		assertTrue(text.contains("Chapter 1 General principles\n(未完成)\n"));
		assertTrue(text.contains("Chapter 2 Accounting elements\n得分:\n3.0\n"));
		ListView lv = ((PullToRefreshListView) lxjl.findViewById(R.id.lv_topic)).getRefreshableView();
		// Rows are newest first, so row 0 is the unfinished record of set 11.
		clickRow(lv, 0); // the newest: unfinished
		// Only the intent is read: an unfinished record resumes the question screen with state 0,
		// name 7 and the chapter title.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("QUESTIONSTATE", -1));
		assertEquals(7, next.getIntExtra("QUESTIONNAME", -1));
		assertEquals("Chapter 1 General principles", next.getStringExtra("TITLENAME"));
		assertEquals(open, CommonParams.RECORDID);
		// Row 1 is the finished record; it opens its report with the 3.0 score.
		clickRow(lv, 1);
		Activity report = Host.nextScreen(5000);
		assertTrue(report instanceof ReportActivity);
		assertEquals(3.0, report.getIntent().getDoubleExtra("score", 0), 0);
	}

	/** A finished record's report counts its own answers only, after another record was opened. */
	@Test
	public void eachFinishedRecordReportsItsOwnAnswers() {
		Host.login("13900000906", "pw906");
		SubmitRecordEngine engine = BeanFactory.getClass(SubmitRecordEngine.class);
		engine.getSubmitRecordBean(practise("zjlx", 12, "C", "B", "A"), 60, new HashMap<String, String>()); // 105, 106 right
		engine.getSubmitRecordBean(practise("zjlx", 11, "B"), 60, new HashMap<String, String>()); // 101 right, 102-104 open
		Activity lxjl = Host.launch(LxjlTwoActivity.class, null);
		ListView lv = ((PullToRefreshListView) lxjl.findViewById(R.id.lv_topic)).getRefreshableView();
		clickRow(lv, 1);
		// The older record's report is opened and closed first, so that the next report would show
		// answers carried over if any were mixed in.
		Host.nextScreen(5000).finish();
		clickRow(lv, 0);
		Activity report = Host.nextScreen(5000);
		// Only 101 is right in this record, so 1.0, not the 3.0 of the other record.
		assertEquals(1.0, report.getIntent().getDoubleExtra("score", 0), 0);
		List<View> sheet = ChapterPracticeTest.cells(report.findViewById(R.id.ll_cpbg_dtk));
		// Four cells: 101 right and 102 to 104 open, with nothing from 105 or 106.
		int[] want = { R.drawable.true_border_click_bg, R.drawable.border_border_click_bg, R.drawable.border_border_click_bg,
				R.drawable.border_border_click_bg };
		for (int i = 0; i < want.length; i++) {
			assertEquals("cell " + i, want[i], ChapterPracticeTest.bg(sheet.get(i).findViewById(R.id.tv_rl_grid_item)));
		}
	}

	/** 20 rows, then 10 a page on scrolling to the end; coming back to the screen shows the first page again, no row twice. */
	@Test
	public void recordsPageByPage() {
		Host.login("13900000905", "pw905");
		for (int i = 0; i < 25; i++) {
			practise("zjlx", 11, "B");
		}
		// Built through a controller so the test can pause and resume the screen afterwards.
		ActivityController<LxjlTwoActivity> c = Robolectric.buildActivity(LxjlTwoActivity.class).setup();
		Host.settle();
		ListView lv = ((PullToRefreshListView) c.get().findViewById(R.id.lv_topic)).getRefreshableView();
		assertEquals(20, lv.getAdapter().getCount());
		lv.setSelection(19);
		// Selecting the last of the 20 rows loads the next page of 10; only 5 are left, so 20 + 5
		// = 25.
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 25, 5000));
		lv.setSelection(0); // back at the top, so coming back asks for page 1 only
		Host.settle();
		// Counts the requests so far, so that only those made on resuming are searched below.
		int asked = server.requests.size();
		c.pause().resume(); // page 1 again: each record once
		assertTrue(Host.waitFor(() -> server.requests.subList(asked, server.requests.size()).contains("/getLxjl.json"), 5000));
		Host.settle();
		List<Lxjl> shown = ((LxjlTwoAdapter) lv.getAdapter()).result;
		List<Practice.Record> records = server.practice.records(CommonParams.UUID);
		assertEquals(20, shown.size());
		for (int i = 0; i < 20; i++) { // the first page: the 20 newest records, newest first, each once
			// The server lists records oldest first, so shown row i is record size - 1 - i; row 0
			// is the 25th record made.
			assertEquals(records.get(records.size() - 1 - i).id, shown.get(i).getLxjlId());
		}
	}

	@Test
	public void deleteSeveralRecords() {
		Host.login("13900000904", "pw904");
		practise("zjlx", 11);
		practise("zjlx", 12);
		// Three empty records; row 0 is this newest znts one and row 2 the oldest, Chapter 1.
		practise("znts", 1);
		Activity lxjl = Host.launch(LxjlTwoActivity.class, null);
		ListView lv = ((PullToRefreshListView) lxjl.findViewById(R.id.lv_topic)).getRefreshableView();
		assertEquals(3, lv.getAdapter().getCount());
		// Edit mode makes row taps check rows instead of opening them.
		Host.click(lxjl, R.id.tv_edit_item);
		clickRow(lv, 0); // 智能推送
		clickRow(lv, 2); // Chapter 1
		Host.click(lxjl, R.id.rl_lxjl_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.rl_login_cancal).performClick();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
		Host.settle();
		String text = Host.screen(lxjl);
		assertTrue(text.contains("Chapter 2 Accounting elements"));
		assertFalse(text.contains("智能推送") || text.contains("Chapter 1 General principles"));
		// The deletion also reaches the server, which keeps only Chapter 2's record.
		assertEquals(1, server.practice.records(CommonParams.UUID).size());
		Host.click(lxjl, R.id.tv_edit_item);
		lv.getChildAt(0).findViewById(R.id.cb_edit).performClick(); // the one row left is checked: all are
		assertEquals("取消全选", ((TextView) lxjl.findViewById(R.id.tv_lxjl_all_select)).getText().toString());
	}
}
