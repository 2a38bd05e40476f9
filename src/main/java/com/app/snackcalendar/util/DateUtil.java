/*
 * Converts Calendar fields to and from yyyy-MM-dd strings and describes a date relative to today.
 * Comparison relies on the fixed-width format. Day distances go through LunarCalendar.days, which
 * counts whole days, so the time of day does not matter.
 */
package com.app.snackcalendar.util;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期工具：日期字符串的格式均为 yyyy-MM-dd。
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** month 为 Calendar 的月份（0起），结果如 2014-04-09 */
	public static String getRealDate(int year, int month, int day) {
		// Zero padding keeps every date ten characters long; (2014, 3, 9) gives "2014-04-09".
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}

	/** a 晚于 b 时为正，相同为0，早于为负 */
	public static int compareDate(String a, String b) {
		// Plain string order matches date order only because each field is zero-padded to a fixed
		// width. The result is folded to −1, 0 or 1.
		return Integer.signum(a.compareTo(b));
	}

	/** 该日距今天多远，如“今天”“昨天”“3天前”“5天后” */
	public static String getDateDistance(String date) {
		Calendar target = toCalendar(date);
		Calendar today = Calendar.getInstance();
		// Both dates become day numbers, so the difference is in whole days. A date two days
		// before today gives −2 and so "2天前".
		long distance = LunarCalendar.days(target.get(Calendar.YEAR), target.get(Calendar.MONTH),
				target.get(Calendar.DAY_OF_MONTH))
				- LunarCalendar.days(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
						today.get(Calendar.DAY_OF_MONTH));
		if (distance == 0) {
			return "今天";
		} else if (distance == -1) {
			return "昨天";
		} else if (distance == 1) {
			return "明天";
		}
		return distance < 0 ? -distance + "天前" : distance + "天后";
	}

	/** 该日是星期几，如“星期三” */
	public static String getWeekDay(String date) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one to index WEEK_DAYS.
		return WEEK_DAYS[toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static int getCurDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 今天的星期和农历，如“星期三 丙午年 冬月初九” */
	public static String getCurDayInfo(Context context) {
		Calendar c = Calendar.getInstance();
		LunarCalendar lunar = new LunarCalendar(c.getTimeInMillis());
		DateFormatter formatter = new DateFormatter(context.getResources());
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + formatter.getYearName(lunar) + " "
				+ formatter.getMonthName(lunar) + formatter.getDayName(lunar);
	}

	/** 今天，yyyy-MM-dd */
	public static String getNowDate() {
		Calendar c = Calendar.getInstance();
		return getRealDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar toCalendar(String date) {
		// The input needs three numeric parts separated by dashes. The month is converted to
		// Calendar's 0-based form.
		String[] parts = date.split("-");
		return new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
				Integer.parseInt(parts[2]));
	}
}
