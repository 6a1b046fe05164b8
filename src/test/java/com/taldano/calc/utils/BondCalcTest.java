package com.taldano.calc.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class BondCalcTest {

	private static Date date(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	@Test
	public void calcYGivesBackTheYieldOfThePrice() {
		Date start = date(2023, 3, 15);
		Date end = date(2026, 9, 20);
		double pri = BondCalc.calcPRI(100, 0.05, 2, 0.062, start, end);
		assertEquals(0.062, BondCalc.calcY(100, 0.05, 2, pri, start, end, 15), 1e-9);
	}

	@Test
	public void calcDaysCountsCalendarDays() {
		assertEquals(29, BondCalc.calcDays(date(2024, 2, 1), date(2024, 3, 1)));
		assertEquals(28, BondCalc.calcDays(date(2023, 2, 1), date(2023, 3, 1)));
		// 30/360 would give 360 here.
		assertEquals(366, BondCalc.calcDays(date(2024, 1, 1), date(2025, 1, 1)));
	}
}
