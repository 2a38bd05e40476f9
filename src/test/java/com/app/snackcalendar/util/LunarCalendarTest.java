/*
 * Checks LunarCalendar's conversion of Gregorian dates to lunar ones: the lunar new year and its
 * eve, a leap month, and the days on which several solar terms fall.
 */
package com.app.snackcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarCalendarTest {

	/**
	 * Takes a one-based month and converts it to GregorianCalendar's zero-based one.
	 */
	private static LunarCalendar lunar(int year, int month, int day) {
		return new LunarCalendar(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
	}

	/** 春节的公历日期（据万年历），其前一日为上一年腊月的最后一天 */
	@Test
	public void lunarNewYearFallsOnAlmanacDates() {
		int[][] newYears = { { 1900, 1, 31 }, { 1949, 1, 29 }, { 1985, 2, 20 }, { 2000, 2, 5 }, { 2024, 2, 10 },
				{ 2033, 1, 31 } };
		for (int[] d : newYears) {
			LunarCalendar newYear = lunar(d[0], d[1], d[2]);
			assertEquals(d[0], newYear.getLunar(Calendar.YEAR));
			assertEquals(1, newYear.getLunar(Calendar.MONTH));
			assertEquals(1, newYear.getLunar(Calendar.DAY_OF_MONTH));
			assertFalse(newYear.isLeapMonth());
			// The eve belongs to the previous lunar year's twelfth month, whose last day is the
			// 29th or 30th.
			LunarCalendar eve = lunar(d[0], d[1], d[2] - 1);
			assertEquals(d[0] - 1, eve.getLunar(Calendar.YEAR));
			assertEquals(12, eve.getLunar(Calendar.MONTH));
			assertTrue(eve.getLunar(Calendar.DAY_OF_MONTH) >= 29);
		}
	}

	/** 2023年闰二月初一为3月22日，前一日为二月三十 */
	@Test
	public void leapMonthFollowsItsMonth() {
		LunarCalendar before = lunar(2023, 3, 21);
		assertEquals(2, before.getLunar(Calendar.MONTH));
		assertEquals(30, before.getLunar(Calendar.DAY_OF_MONTH));
		assertFalse(before.isLeapMonth());
		LunarCalendar leap = lunar(2023, 3, 22);
		assertEquals(2, leap.getLunar(Calendar.MONTH));
		assertEquals(1, leap.getLunar(Calendar.DAY_OF_MONTH));
		// The leap month reports the same month number, 2, and only isLeapMonth tells it apart
		// from the ordinary second month.
		assertTrue(leap.isLeapMonth());
		// A month later, the ordinary third month has begun.
		assertEquals(3, lunar(2023, 4, 20).getLunar(Calendar.MONTH));
	}

	/** 节气日期（北京时间），后三个交节时刻都在零时前后几分钟 */
	@Test
	public void solarTermsFallOnAlmanacDays() {
		// getSolarTerm(year, n) gives the day of the month for term n of 24, which falls in month
		// (n + 1) / 2: term 7 in April, term 24 in December.
		assertEquals(4, LunarCalendar.getSolarTerm(2024, 7)); // 清明 4月4日
		assertEquals(22, LunarCalendar.getSolarTerm(2023, 24)); // 冬至 12月22日
		assertEquals(7, LunarCalendar.getSolarTerm(2020, 23)); // 大雪 12月7日 0时09分
		assertEquals(6, LunarCalendar.getSolarTerm(2014, 5)); // 惊蛰 3月6日 0时02分
		assertEquals(21, LunarCalendar.getSolarTerm(2008, 10)); // 小满 5月21日 0时01分
	}
}
