/*
 * Each test launches a calculator screen through Host and enters values with type, which works the
 * pop-up keypad by key markers. It then presses the screen's buttons and checks the formatted
 * results, toasts or alert messages. Expected figures are worked out in the comments below.
 */
package com.taldano.calc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.calc.ui.CalcDateInput;
import com.taldano.calc.ui.CalcImageButton;
import com.taldano.calc.ui.CalcInput;
import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

/** The financial calculator's screens, driven through their fields, keypad and buttons. */
@RunWith(RobolectricTestRunner.class)
public class CalcScreensTest {

	@Before
	public void setUp() {
		StubServer.start();
		// -1 is the value the menu test expects once back returns to the menu, so each test starts
		// with no mode chosen.
		CommonParams.CALCPOSITION = -1;
	}

	/**
	 * Touches a field, types on the pop-up keypad and confirms: digits and '.', '-' is ±, '<' is ←, '%' is x% (confirms
	 * itself), 'v' is √, and '+', '*', '=' are those operators.
	 */
	public static void type(CalcActivity a, CalcInput field, String keys) {
		// A single down at (1, 1) on the value view opens the keypad; the assertion after it fails
		// at once if it did not.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		field.getInputValue().dispatchTouchEvent(down);
		Host.settle();
		assertTrue(a.calcPopWindow.isShowing());
		key(a, "r_c");
		for (char c : keys.toCharArray()) {
			// For example, "1000-" presses n_1, n_0, n_0, n_0 and r_x*-1, and "5%" presses n_5
			// then r_x%.
			key(a, c == '-' ? "r_x*-1" : c == '<' ? "r_←" : c == '%' ? "r_x%" : c == 'v' ? "r_sqrt(x)"
					: "+*=".indexOf(c) >= 0 ? "c_" + c : "n_" + c);
		}
		// A trailing % already closes the keypad, so confirm is sent only otherwise; the last
		// assertion checks the keypad closed in both cases.
		if (!keys.endsWith("%")) {
			key(a, "r_confirm");
		}
		assertTrue(!a.calcPopWindow.isShowing());
	}

	static void key(CalcActivity a, String marker) {
		GridView grid = a.gridView;
		// Only the grid's current child views are searched. The first button with a matching
		// marker is clicked, and the error reports how many children were checked.
		for (int i = 0; i < grid.getChildCount(); i++) {
			CalcImageButton b = (CalcImageButton) grid.getChildAt(i).findViewById(R.id.calc_grid_btn);
			if (marker.equals(b.getMarker())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no key " + marker + " among " + grid.getChildCount());
	}

	static void pickDate(CalcDateInput field, int year, int month, int day) {
		field.getInputCalc().performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are passed as 1..12 but the picker counts from 0, so 2020, 3, 1 becomes
		// updateDate(2020, 2, 1).
		d.getDatePicker().updateDate(year, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the CalcInput's own text, not a TextView's; the keypad-filled fields are checked this
	 * way.
	 */
	static String value(Activity a, int id) {
		return ((CalcInput) a.findViewById(id)).getText();
	}

	@Test
	public void menuLeadsToEachModeAndBack() {
		CalcMainActivity menu = Host.launch(CalcMainActivity.class, null);
		ListView list = (ListView) menu.findViewById(R.id.jk_tool_list);
		String s = Host.screen(menu);
		// Selecting the last of the seven rows scrolls the list, so the two screen captures
		// together hold every title.
		list.setSelection(6);
		Host.settle();
		s += Host.screen(menu);
		Class<?>[] modes = { TVMActivity.class, APR2EARActivity.class, HouseActivity.class, IRR2NPVActivity.class,
				BondActivity.class, DateActivity.class, CommonCalcActivity.class };
		String[] titles = { "货币时间价值", "利率转换", "房贷摊销", "现金流计算器", "债券计算器", "日期计算器", "普通计算器" };
		for (int i = 0; i < modes.length; i++) {
			assertTrue(s, s.contains(titles[i]));
			// Each click must set CALCPOSITION to its row index and start that row's activity.
			// getNextStartedActivity consumes the queue, so each check sees only this click's
			// start.
			list.performItemClick(null, i, i);
			assertEquals(i, CommonParams.CALCPOSITION);
			assertEquals(modes[i].getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		IRR2NPVActivity irr = Host.launch(IRR2NPVActivity.class, null);
		assertTrue(Host.screen(irr).contains("现金流计算器"));
		// The header's back button returns to the menu and forgets the mode.
		Host.click(irr, R.id.jk_header_back_btn);
		assertEquals(-1, CommonParams.CALCPOSITION);
		assertTrue(irr.isFinishing());
		assertEquals(CalcMainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	static CalcInput in(Activity a, int id) {
		return (CalcInput) a.findViewById(id);
	}

	@Test
	public void tvmSolvesEachUnknown() {
		TVMActivity a = Host.launch(TVMActivity.class, null);
		type(a, in(a, R.id.tvm_input_n), "10");
		type(a, in(a, R.id.tvm_input_i), "5%");
		type(a, in(a, R.id.tvm_input_pv), "1000-");
		Host.click(a, R.id.tvm_eql_fv);
		// 1000 × 1.05^10 = 1628.89, positive because the PV was entered as an outflow.
		assertEquals("1,628.89", value(a, R.id.tvm_input_fv));
		// N back from the FV as shown.
		type(a, in(a, R.id.tvm_input_fv), "1628.89");
		type(a, in(a, R.id.tvm_input_n), "0");
		Host.click(a, R.id.tvm_eql_n);
		assertEquals("10.00", value(a, R.id.tvm_input_n));
		// PV of ten payments of 100.
		type(a, in(a, R.id.tvm_input_pmt), "100-");
		type(a, in(a, R.id.tvm_input_fv), "0");
		Host.click(a, R.id.tvm_eql_pv);
		// 100 × (1 − 1.05^−10) / 0.05 = 772.17.
		assertEquals("772.17", value(a, R.id.tvm_input_pv));
		// Monthly payment of a 100000 loan at 12% a year over 12 months (P/Y = C/Y = 12), then I/Y back.
		Host.click(a, R.id.tvm_eql_arrows);
		type(a, in(a, R.id.tvm_input_py), "12");
		type(a, in(a, R.id.tvm_input_cy), "12");
		type(a, in(a, R.id.tvm_input_n), "123<"); // ← takes the 3 back
		type(a, in(a, R.id.tvm_input_i), "12%");
		type(a, in(a, R.id.tvm_input_pv), "100000");
		Host.click(a, R.id.tvm_eql_pmt);
		// 100000 × 0.01 / (1 − 1.01^−12) = 8884.88, negative against the positive PV.
		assertEquals("-8,884.88", value(a, R.id.tvm_input_pmt));
		type(a, in(a, R.id.tvm_input_i), "0");
		Host.click(a, R.id.tvm_eql_i);
		assertEquals("12.00", value(a, R.id.tvm_input_i));
		// Payments at the start of each month: one month less interest on each.
		Host.click(a, R.id.tvm_type_1);
		type(a, in(a, R.id.tvm_input_i), "12%");
		Host.click(a, R.id.tvm_eql_pmt);
		// 8884.88 / 1.01 = 8796.91.
		assertEquals("-8,796.91", value(a, R.id.tvm_input_pmt));
		type(a, in(a, R.id.tvm_input_n), "0");
		Host.click(a, R.id.tvm_eql_n);
		assertEquals("12.00", value(a, R.id.tvm_input_n));
		// Cash flows of one sign: no rate, a message instead; a later message shows its own text.
		TVMActivity b = Host.launch(TVMActivity.class, null);
		// On a fresh screen every field is zero, so I/Y has only flows of one sign to solve from.
		Host.click(b, R.id.tvm_eql_i);
		assertEquals("现金流符号相同，无法计算结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Host.click(b, R.id.tvm_eql_arrows);
		type(b, in(b, R.id.tvm_input_g), "3%");
		Host.click(b, R.id.tvm_eql_n);
		assertEquals("无法计算出结果，g必须等于0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// N back from an FV with payments, as computed: 8 periods, not a ninth for floating-point noise.
		TVMActivity c = Host.launch(TVMActivity.class, null);
		type(c, in(c, R.id.tvm_input_n), "8");
		type(c, in(c, R.id.tvm_input_i), "6.5%");
		type(c, in(c, R.id.tvm_input_pv), "2500-");
		type(c, in(c, R.id.tvm_input_pmt), "100-");
		Host.click(c, R.id.tvm_eql_fv);
		// 2500 × 1.065^8 + 100 × (1.065^8 − 1) / 0.065 ≈ 5145.17.
		assertEquals("5,145.17", value(c, R.id.tvm_input_fv));
		type(c, in(c, R.id.tvm_input_n), "0");
		Host.click(c, R.id.tvm_eql_n);
		assertEquals("8.00", value(c, R.id.tvm_input_n));
	}

	@Test
	public void keypadArithmetic() {
		TVMActivity a = Host.launch(TVMActivity.class, null);
		CalcInput pv = in(a, R.id.tvm_input_pv);
		// A point that starts a number, or follows an operator, reads as 0.
		type(a, pv, ".");
		assertEquals("0.00", pv.getText());
		type(a, pv, "3+.=");
		assertEquals("3.00", pv.getText());
		// Another operator right after a chained result replaces the pending one: (2 + 3) + 1.
		type(a, pv, "2+3*+1=");
		assertEquals("6.00", pv.getText());
		// A digit after = or after √ starts a new number.
		type(a, pv, "2+3=4");
		assertEquals("4.00", pv.getText());
		type(a, pv, "9v4");
		// √9 = 3 is shown first, then replaced by the 4.
		assertEquals("4.00", pv.getText());
	}

	@Test
	public void rotatedScreenIsLetGo() throws Exception {
		ActivityController<TVMActivity> c = Robolectric.buildActivity(TVMActivity.class).setup();
		TVMActivity old = c.get();
		c.recreate();
		// activityQueue is a private static list of BaseActivity, read by reflection. After
		// recreate it must hold the new instance and not the old one.
		Field queue = BaseActivity.class.getDeclaredField("activityQueue");
		queue.setAccessible(true);
		List<?> live = (List<?>) queue.get(null);
		assertTrue(live.contains(c.get()));
		assertTrue(!live.contains(old));
	}

	@Test
	public void aprAndEarConvert() {
		APR2EARActivity a = Host.launch(APR2EARActivity.class, null);
		Host.click(a, R.id.ear_input_eq);
		// Pressing = with the compounding count still empty only shows a toast.
		assertEquals("年复利次数不能为>=1", ShadowToast.getTextOfLatestToast());
		type(a, in(a, R.id.aprear_input_m), "12");
		type(a, in(a, R.id.aprear_input_apr), "12%");
		Host.click(a, R.id.ear_input_eq);
		// With m = 12 and APR 12%, (1 + 0.12 / 12)^12 − 1 = 12.68%; 12.6825% converts back to
		// 12.00.
		assertEquals("12.68", value(a, R.id.aprear_input_ear));
		type(a, in(a, R.id.aprear_input_ear), "12.6825%");
		Host.click(a, R.id.apr_input_eq);
		assertEquals("12.00", value(a, R.id.aprear_input_apr));
		Host.click(a, R.id.apr_ear_type_1);
		Host.click(a, R.id.ear_input_eq);
		// 12.75 matches e^0.12 − 1, the continuously compounded rate for 12%.
		assertEquals("12.75", value(a, R.id.aprear_input_ear));
	}

	@Test
	public void houseLoanAmortises() {
		HouseActivity a = Host.launch(HouseActivity.class, null);
		type(a, in(a, R.id.house_input_n), "12");
		type(a, in(a, R.id.house_input_i), "1%");
		type(a, in(a, R.id.house_input_pv), "10000");
		Host.click(a, R.id.house_eql_calc);
		// The payment is 10000 × 0.01 / (1 − 1.01^−12) = 888.49. The first period's interest is
		// 100.00 and its principal 788.49, which leaves 9211.51.
		assertEquals("888.49|788.49|100.00|9,211.51", text(a, R.id.house_pmt_v) + "|" + text(a, R.id.house_pvab_v)
				+ "|" + text(a, R.id.house_intab_v) + "|" + text(a, R.id.house_rclab_v));
		type(a, in(a, R.id.house_end_q), "12");
		Host.click(a, R.id.house_eql_calc);
		// Over periods 1 to 12 all 10000 is repaid, and interest totals 12 × 888.4879 − 10000 =
		// 661.85.
		assertEquals("10,000.00|661.85", text(a, R.id.house_pvab_v) + "|" + text(a, R.id.house_intab_v));
		// Equal principal: no PMT shown.
		Host.click(a, R.id.house_type_2);
		type(a, in(a, R.id.house_input_pv), "12000");
		type(a, in(a, R.id.house_end_q), "1");
		Host.click(a, R.id.house_eql_calc);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.house_pmt_v).getVisibility());
		// Each period repays 12000 / 12 = 1000 of principal. The first period's interest is 12000
		// × 1% = 120, leaving 11000.
		assertEquals("1,000.00|120.00|11,000.00", text(a, R.id.house_pvab_v) + "|" + text(a, R.id.house_intab_v)
				+ "|" + text(a, R.id.house_rclab_v));
	}

	static CalcInput cell(IRR2NPVActivity a, int row, int id) {
		// row indexes the list's current child views, so it reaches only rows that are laid out.
		return (CalcInput) a.listView.getChildAt(row).findViewById(id);
	}

	@Test
	public void cashFlowsGiveNpvAndIrr() {
		IRR2NPVActivity a = Host.launch(IRR2NPVActivity.class, null);
		assertEquals(5, a.listView.getCount());
		type(a, cell(a, 0, R.id.irr_npv_cfj_value), "1000-");
		type(a, cell(a, 1, R.id.irr_npv_cfj_value), "600");
		type(a, cell(a, 2, R.id.irr_npv_cfj_value), "600");
		type(a, in(a, R.id.irrnpv_input_i), "10%");
		Host.click(a, R.id.irrnpv_irr_eql);
		// NPV at 10% is −1000 + 600 / 1.1 + 600 / 1.21 = 41.32, and 13.07% is the rate that brings
		// it to 0.
		assertEquals("41.32|13.07%", text(a, R.id.irrnpv_npv_value) + "|" + text(a, R.id.irrnpv_npv_cc));
		// One row more, then CF1 deleted: CF2 moves up, and only -1000, 600 are left.
		Host.click(a, R.id.irr_npv_add_btn);
		assertEquals(6, a.listView.getCount());
		// Clicking the view with id 1 in row 1 removes that row, as the count falling to 5 shows.
		a.listView.getChildAt(1).findViewById(1).performClick();
		Host.settle();
		assertEquals(5, a.listView.getCount());
		assertEquals("600.00|0.00", cell(a, 1, R.id.irr_npv_cfj_value).getText() + "|" + cell(a, 2, R.id.irr_npv_cfj_value).getText());
		Host.click(a, R.id.irrnpv_irr_eql);
		// −1000 + 600 / 1.1 = −454.55.
		assertEquals("-454.55", text(a, R.id.irrnpv_npv_value));
		// Reset empties the rows, and a row added after it does not bring the old values back.
		Host.click(a, R.id.reset_btn);
		Host.click(a, R.id.irr_npv_add_btn);
		assertEquals("0.00|0.00", cell(a, 0, R.id.irr_npv_cfj_value).getText() + "|" + cell(a, 1, R.id.irr_npv_cfj_value).getText());
	}

	@Test
	public void bondPriceAndYield() {
		BondActivity a = Host.launch(BondActivity.class, null);
		CalcDateInput buy = (CalcDateInput) a.findViewById(R.id.bond_input_start);
		CalcDateInput sell = (CalcDateInput) a.findViewById(R.id.bond_input_end);
		// The buy date starts at today.
		LocalDate today = LocalDate.now();
		// Month and day are compared without zero padding.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), buy.getText());
		Host.click(a, R.id.bond_pri_eql);
		assertEquals("请输入卖出日", ShadowToast.getTextOfLatestToast());
		pickDate(buy, 2020, 3, 1);
		pickDate(sell, 2020, 3, 1);
		Host.click(a, R.id.bond_pri_eql);
		assertEquals("卖出日期必须大于买入日期", ShadowToast.getTextOfLatestToast());
		pickDate(sell, 2021, 1, 1);
		type(a, in(a, R.id.bond_input_r), "6%");
		type(a, in(a, R.id.bond_input_y), "6%");
		Host.click(a, R.id.bond_pri_eql);
		assertEquals("99.99|1.01", value(a, R.id.bond_input_pri) + "|" + text(a, R.id.bond_npv_value));
		// Yield back from the price.
		type(a, in(a, R.id.bond_input_y), "0");
		Host.click(a, R.id.bond_y_eql);
		assertEquals("6.00", value(a, R.id.bond_input_y));
	}

	@Test
	public void dateDifference() {
		DateActivity a = Host.launch(DateActivity.class, null);
		Host.click(a, R.id.date_eq); // the start is today
		assertEquals("请输入正确的结束日期", ShadowToast.getTextOfLatestToast());
		pickDate((CalcDateInput) a.findViewById(R.id.date_start), 2020, 1, 15);
		pickDate((CalcDateInput) a.findViewById(R.id.date_end), 2020, 3, 20);
		Host.click(a, R.id.date_eq);
		// 16 days left in January, 29 in leap-year February and 20 in March make 65.
		assertEquals("65", text(a, R.id.date_value));
		pickDate((CalcDateInput) a.findViewById(R.id.date_start), 2021, 1, 31);
		pickDate((CalcDateInput) a.findViewById(R.id.date_end), 2021, 3, 1);
		Host.click(a, R.id.date_eq);
		// From 31 January to 1 March 2021: 28 February days plus 1 make 29.
		assertEquals("29", text(a, R.id.date_value));
	}

	@Test
	public void commonCalculator() {
		CommonCalcActivity a = Host.launch(CommonCalcActivity.class, null);
		// Upper grid: 7 8 9 / 4 5 6 * 1 2 3 - 0 . = +
		for (int pos : new int[] { 8, 9, 15, 10, 12, 14 }) {
			// Upper-grid keys have id 19910828 plus their position. Positions 8, 9, 15, 10, 12, 14
			// are 1, 2, +, 3, 0, =, which gives 12 + 30 = 42.
			Host.click(a, 19910828 + pos);
		}
		assertEquals("42.00", text(a, R.id.calc_screen));
		Host.click(a, R.id.jk_float_digit_subvtion);
		// The extra decimal place stays for later results, hence 0.000 below.
		assertEquals("42.000", text(a, R.id.calc_screen));
		// 42 / 0: a message and 0.
		for (int pos : new int[] { 3, 12, 14 }) {
			// Positions 3, 12 and 14 are /, 0 and =.
			Host.click(a, 19910828 + pos);
		}
		assertEquals("不能为0哦", ShadowToast.getTextOfLatestToast());
		assertEquals("0.000", text(a, R.id.calc_screen));
		// ← on a negated single digit leaves no lone minus sign.
		for (int id : new int[] { 19910828 + 5, R.id.c_3_1_btn, 19910818 + 9 }) {
			// Position 5 is the digit 5; the id from 19910818 lies outside the upper grid's range.
			Host.click(a, id);
		}
		assertEquals("0", text(a, R.id.calc_screen));
		// A digit after √ starts a new number: √9, then 4.
		for (int id : new int[] { R.id.c_3_4_btn, 19910828 + 2, 19910818 + 1, 19910828 + 4 }) {
			Host.click(a, id);
		}
		assertEquals("4", text(a, R.id.calc_screen));
		// A point starts a number as 0., and a second point is dropped: .5 + ..5 = 1.
		Host.click(a, R.id.c_3_4_btn);
		for (int pos : new int[] { 13, 5, 15, 13, 13, 5, 14 }) {
			// The positions are . 5 + . . 5 =, so 0.5 + 0.5 = 1.
			Host.click(a, 19910828 + pos);
		}
		assertEquals("1.00", text(a, R.id.calc_screen));
	}
}
