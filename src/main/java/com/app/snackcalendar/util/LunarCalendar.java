/*
 * Holds one Gregorian date together with the lunar date derived from it, and provides static
 * helpers for counting days and locating solar terms. The constructor counts the days since the
 * first lunar new year in the table, then subtracts whole lunar years and months. It steps over a
 * leap month right after the regular month of the same number. Month lengths and leap months come
 * from packed LUNAR_INFO ints. Solar-term dates come from iterating on a truncated VSOP87 series
 * for the sun's longitude. Lookups index LUNAR_INFO by year − 1899, so dates must fall within the
 * table's lunar years.
 */
package com.app.snackcalendar.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期及其农历日期：农历由逐年的月份数据表推算（1900至2100年），节气由太阳视黄经计算（北京时间）。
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

	/**
	 * 地球日心黄经的 VSOP87 级数 L0 至 L4 的主要项：每项为 A·cos(B + C·t)，A 以1e-8弧度计，t 为自 J2000 起的儒略千年数。
	 */
	private static final double[][][] EARTH_LONGITUDE = {
			{ { 175347046, 0, 0 }, { 3341656, 4.6692568, 6283.07585 }, { 34894, 4.6261, 12566.1517 },
			{ 3497, 2.7441, 5753.3849 }, { 3418, 2.8289, 3.5231 }, { 3136, 3.6277, 77713.7715 },
			{ 2676, 4.4181, 7860.4194 }, { 2343, 6.1352, 3930.2097 }, { 1324, 0.7425, 11506.7698 },
			{ 1273, 2.0371, 529.691 }, { 1199, 1.1096, 1577.3435 }, { 990, 5.233, 5884.927 }, { 902, 2.045, 26.298 },
			{ 857, 3.508, 398.149 }, { 780, 1.179, 5223.694 }, { 753, 2.533, 5507.553 }, { 505, 4.583, 18849.228 },
			{ 492, 4.205, 775.523 }, { 357, 2.92, 0.067 }, { 317, 5.849, 11790.629 }, { 284, 1.899, 796.298 },
			{ 271, 0.315, 10977.079 }, { 243, 0.345, 5486.778 }, { 206, 4.806, 2544.314 }, { 205, 1.869, 5573.143 },
			{ 202, 2.458, 6069.777 } },
			{ { 628331966747d, 0, 0 }, { 206059, 2.678235, 6283.07585 }, { 4303, 2.6351, 12566.1517 },
			{ 425, 1.59, 3.523 }, { 119, 5.796, 26.298 }, { 109, 2.966, 1577.344 }, { 93, 2.59, 18849.23 },
			{ 72, 1.14, 529.69 }, { 68, 1.87, 398.15 }, { 67, 4.41, 5507.55 } },
			{ { 52919, 0, 0 }, { 8720, 1.0721, 6283.0758 }, { 309, 0.867, 12566.152 }, { 27, 0.05, 3.52 },
			{ 16, 5.19, 26.3 }, { 16, 3.68, 155.42 }, { 10, 0.76, 18849.23 } },
			{ { 289, 5.844, 6283.076 }, { 35, 0, 0 } },
			{ { 114, 3.142, 0 } } };

	/** 公历节日（月*100+日），与 gregorianFestivals 字符串数组一一对应 */
	private static final int[] GREGORIAN_FESTIVALS = { 101, 214, 308, 312, 401, 501, 504, 601, 701, 801, 910,
			1001, 1225 };
	/** 农历节日（月*100+日）：春节、元宵、端午、七夕、中元、中秋、重阳、腊八、小年 */
	private static final int[] LUNAR_FESTIVALS = { 101, 115, 505, 707, 715, 815, 909, 1208, 1223 };

	/**
	 * The date fields are read in the device's default time zone.
	 */
	private final Calendar gregorian = Calendar.getInstance();
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	public LunarCalendar(long millis) {
		gregorian.setTimeInMillis(millis);
		// days converts the local year, month and day to a day number, so offset 0 is 10 Feb 1899,
		// lunar new year of 1899.
		int offset = (int) (days(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
				gregorian.get(Calendar.DAY_OF_MONTH)) - INFO_FIRST_DAY);
		lunarYear = INFO_YEAR;
		// Each pass removes one whole lunar year, including any leap month. Afterwards offset is
		// less than the length of lunarYear.
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		int leap = leapMonthOf(lunarYear);
		lunarMonth = 1;
		// Regular months are removed one by one. Right after the regular month numbered leap, the
		// leap month is tested: if the remaining offset falls inside it, the date is in the leap
		// month and lunarMonth keeps that number. For example, with leap 4 the order is month 4,
		// leap 4, then month 5.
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
		// offset is now the 0-based day within the month, so 0 becomes day 1.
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
		// A leap month gets no lunar festival, so a festival is not marked a second time in the
		// repeated month.
		return leapMonth ? -1 : indexOf(LUNAR_FESTIVALS, lunarMonth * 100 + lunarDay);
	}

	/** 公历节日的序号，无节日为 -1 */
	public int getGregorianFestival() {
		// The key is month × 100 + day, so 1 October gives 1001, which is index 11 in
		// GREGORIAN_FESTIVALS.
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
		// Term 1 sits at 285° and each later term adds 15°, wrapped to [0, 360). Term 24 gives 630
		// % 360 = 270°.
		double longitude = (285 + 15 * (termNo - 1)) % 360;
		// 小寒约在1月6日，其后每个节气约隔15.2天
		double jd = days(year, Calendar.JANUARY, 6) + 2440587.5 + (termNo - 1) * 365.2422 / 24;
		for (int i = 0; i < 4; i++) {
			// Java's % keeps the dividend's sign, so the difference is folded into [−180, 180] to
			// take the short way round. Each step then moves jd by that many degrees at a mean
			// rate of 365.2422/360 days per degree, for four rounds.
			double diff = (longitude - sunLongitude(jd)) % 360;
			if (diff > 180) {
				diff -= 360;
			} else if (diff < -180) {
				diff += 360;
			}
			jd += diff * 365.2422 / 360;
		}
		// 力学时减去 ΔT（秒）即世界时
		double u = (year - 1820) / 100.0;
		// ΔT is taken as 32u² − 20 seconds and converted to days. For 2020, u = 2 gives 108 s.
		jd -= (32 * u * u - 20) / 86400;
		Calendar beijing = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
		// The Julian day is turned back into epoch milliseconds, and the day of month is read in
		// UTC+8.
		beijing.setTimeInMillis(Math.round((jd - 2440587.5) * 86400000L));
		return beijing.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 太阳的视黄经（度），儒略日 jd 为力学时：地球日心黄经取 VSOP87 级数的主要项，再加章动与光行差。
	 */
	private static double sunLongitude(double jd) {
		// t counts Julian millennia from J2000.0, which is Julian day 2451545.0.
		double t = (jd - 2451545.0) / 365250;
		double l = 0;
		// This is Horner evaluation from L4 down: l = (((L4·t + L3)·t + L2)·t + L1)·t + L0, in
		// units of 1e−8 radian.
		for (int i = EARTH_LONGITUDE.length - 1; i >= 0; i--) {
			double sum = 0;
			for (double[] term : EARTH_LONGITUDE[i]) {
				sum += term[0] * Math.cos(term[1] + term[2] * t);
			}
			l = l * t + sum;
		}
		double omega = Math.toRadians(125.04452 - 19341.36261 * t);
		double sun = Math.toRadians(280.4665 + 360007.698 * t);
		double moon = Math.toRadians(218.3165 + 4812678.813 * t);
		double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon)
				+ 0.21 * Math.sin(2 * omega);
		// Adding 180° turns Earth's heliocentric longitude into the sun's geocentric longitude.
		// Nutation and the two constants are in arcseconds: −0.09033 is the frame correction and
		// −20.4898 the aberration. The result is not wrapped to 360°, but the caller's folding
		// copes with that.
		return Math.toDegrees(l / 1e8) + 180 + (nutation - 0.09033 - 20.4898) / 3600;
	}

	/** 1970年1月1日起的天数 */
	static long days(int year, int month, int day) {
		// A cleared UTC calendar sits at exact midnight, so the millisecond value is a whole
		// multiple of a day. The division is therefore exact even before 1970: 31 Dec 1969 gives
		// −1.
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		utc.clear();
		utc.set(year, month, day);
		return utc.getTimeInMillis() / 86400000L;
	}

	private static int info(int year) {
		// The year must lie between 1899 and 2100, or the array index is out of range.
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
		// Month 1 tests bit 15 (0x10000 >> 1 = 0x8000) and month 12 tests bit 4 (0x10). A set bit
		// means 30 days, a clear one 29.
		return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		// The sum starts with the leap month's days (0 if there is none) and adds the twelve
		// regular months.
		int sum = leapDays(year);
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(year, month);
		}
		return sum;
	}

	/**
	 * A linear search that returns the first matching position, or −1.
	 */
	private static int indexOf(int[] table, int value) {
		for (int i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
