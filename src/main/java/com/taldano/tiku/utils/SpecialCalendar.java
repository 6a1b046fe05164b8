package com.taldano.tiku.utils;

import java.util.Calendar;

/**
 * Month facts for the calendar grid; months are 1..12.
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// The Gregorian rule: 1900 is not a leap year, 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the first day of the month, Sunday = 0.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. DAY_OF_WEEK runs from Sunday = 1 to
		// Saturday = 7, hence the - 1.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
