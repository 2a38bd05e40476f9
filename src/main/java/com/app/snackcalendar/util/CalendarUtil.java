/*
 * Tells whether a cell of the month grid shows a day that belongs to a neighbouring month.
 */
package com.app.snackcalendar.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 月视图的格子：6行8列，第0列为周数，第1至7列为周日至周六，第0行第1列为当月1日所在周的周日。
 */
public class CalendarUtil {

	/** 第 row 行第 column 列的日期是否不在 monthIndex 所指的月份（月份从最小年份的一月起算） */
	public static boolean isOutOfMonth(int row, int column, int monthIndex) {
		int month = monthIndex % 12;
		Calendar date = new GregorianCalendar(LunarCalendar.getMinYear() + monthIndex / 12, month, 1);
		// 1 − DAY_OF_WEEK steps back from the 1st to its Sunday, and row × 7 + column − 1 steps
		// forward to the cell. For January 1900, which began on a Monday, row 0 column 1 lands on
		// 31 Dec 1899, so the method returns true.
		date.add(Calendar.DATE, 1 - date.get(Calendar.DAY_OF_WEEK) + row * 7 + column - 1);
		return date.get(Calendar.MONTH) != month;
	}
}
