package com.app.snackcalendar.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期及其农历日期：农历由逐年的月份数据表推算（1900至2100年），节气由太阳视黄经计算。
 */
public class LunarCalendar {

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	/**
	 * 农历年数据，自1899年起：低4位为闰月月份（0为无闰月），第4至15位依次为十二月至正月是否大月（30天），
	 * 第16位为闰月是否大月。
	 */
	private static final int[] LUNAR_INFO = { 0x0ab50,
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 }; // 2100

	/** 数据表第一年 */
	private static final int INFO_YEAR = 1899;
	/** 1899年正月初一：公历1899年2月10日 */
	private static final long INFO_FIRST_DAY = days(1899, Calendar.FEBRUARY, 10);

	/** 公历节日（月*100+日），与 gregorianFestivals 字符串数组一一对应 */
	private static final int[] GREGORIAN_FESTIVALS = { 101, 214, 308, 312, 401, 501, 504, 601, 701, 801, 910,
			1001, 1225 };
	/** 农历节日（月*100+日）：春节、元宵、端午、七夕、中元、中秋、重阳、腊八、小年 */
	private static final int[] LUNAR_FESTIVALS = { 101, 115, 505, 707, 715, 815, 909, 1208, 1223 };

	private final Calendar gregorian = Calendar.getInstance();
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	public LunarCalendar(long millis) {
		gregorian.setTimeInMillis(millis);
		int offset = (int) (days(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
				gregorian.get(Calendar.DAY_OF_MONTH)) - INFO_FIRST_DAY);
		lunarYear = INFO_YEAR;
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		int leap = leapMonthOf(lunarYear);
		lunarMonth = 1;
		while (offset >= monthDays(lunarYear, lunarMonth)) {
			offset -= monthDays(lunarYear, lunarMonth);
			if (lunarMonth == leap) {
				if (offset < leapDays(lunarYear)) {
					leapMonth = true;
					break;
				}
				offset -= leapDays(lunarYear);
			}
			lunarMonth++;
		}
		lunarDay = offset + 1;
	}

	public static int getMinYear() {
		return MIN_YEAR;
	}

	public static int getMaxYear() {
		return MAX_YEAR;
	}

	/** 公历日期的字段，如 Calendar.DAY_OF_MONTH、Calendar.MONTH（0起） */
	public int getGregorianDate(int field) {
		return gregorian.get(field);
	}

	/** 农历的字段：Calendar.YEAR、Calendar.MONTH（1为正月）、Calendar.DAY_OF_MONTH */
	public int getLunar(int field) {
		if (field == Calendar.YEAR) {
			return lunarYear;
		}
		return field == Calendar.MONTH ? lunarMonth : lunarDay;
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	/** 农历节日的序号，无节日为 -1 */
	public int getLunarFestival() {
		return leapMonth ? -1 : indexOf(LUNAR_FESTIVALS, lunarMonth * 100 + lunarDay);
	}

	/** 公历节日的序号，无节日为 -1 */
	public int getGregorianFestival() {
		return indexOf(GREGORIAN_FESTIVALS, (gregorian.get(Calendar.MONTH) + 1) * 100
				+ gregorian.get(Calendar.DAY_OF_MONTH));
	}

	public boolean isToday() {
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) == gregorian.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == gregorian.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 第 termNo 个节气（1为小寒，2为大寒……24为冬至）在该年所在月的日期（北京时间）。
	 */
	public static int getSolarTerm(int year, int termNo) {
		double longitude = (285 + 15 * (termNo - 1)) % 360;
		// 小寒约在1月6日，其后每个节气约隔15.2天
		double jd = days(year, Calendar.JANUARY, 6) + 2440587.5 + (termNo - 1) * 365.2422 / 24;
		for (int i = 0; i < 4; i++) {
			double diff = (longitude - sunLongitude(jd)) % 360;
			if (diff > 180) {
				diff -= 360;
			} else if (diff < -180) {
				diff += 360;
			}
			jd += diff * 365.2422 / 360;
		}
		Calendar beijing = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
		beijing.setTimeInMillis(Math.round((jd - 2440587.5) * 86400000L));
		return beijing.get(Calendar.DAY_OF_MONTH);
	}

	/** 儒略日 jd 时太阳的视黄经（度），Meeus《天文算法》第25章的低精度公式 */
	private static double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		return l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
	}

	/** 1970年1月1日起的天数 */
	static long days(int year, int month, int day) {
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		utc.clear();
		utc.set(year, month, day);
		return utc.getTimeInMillis() / 86400000L;
	}

	private static int info(int year) {
		return LUNAR_INFO[year - INFO_YEAR];
	}

	private static int leapMonthOf(int year) {
		return info(year) & 0xf;
	}

	private static int leapDays(int year) {
		if (leapMonthOf(year) == 0) {
			return 0;
		}
		return (info(year) & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int sum = leapDays(year);
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(year, month);
		}
		return sum;
	}

	private static int indexOf(int[] table, int value) {
		for (int i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
