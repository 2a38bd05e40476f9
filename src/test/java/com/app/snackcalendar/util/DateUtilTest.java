/*
 * Checks that DateUtil.getDateDistance labels dates by whole days from today, including yesterday,
 * tomorrow and spans of hundreds of days.
 */
package com.app.snackcalendar.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Shifts today by the given number of days and passes Calendar's zero-based month to
	 * getRealDate as is.
	 */
	private static String fromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return DateUtil.getRealDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void dateDistanceCountsWholeDaysFromToday() {
		assertEquals("今天", DateUtil.getDateDistance(DateUtil.getNowDate()));
		assertEquals("昨天", DateUtil.getDateDistance(fromToday(-1)));
		assertEquals("明天", DateUtil.getDateDistance(fromToday(1)));
		assertEquals("400天前", DateUtil.getDateDistance(fromToday(-400)));
		assertEquals("40天后", DateUtil.getDateDistance(fromToday(40)));
	}
}
