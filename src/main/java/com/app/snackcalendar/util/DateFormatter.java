/*
 * Turns a LunarCalendar's fields into Chinese display names using string arrays loaded once from
 * resources. It also maps festival and solar-term indexes to their names. Each index must follow
 * the order of the matching table in LunarCalendar.
 */
package com.app.snackcalendar.util;

import android.content.res.Resources;

import com.app.snackcalendar.R;

import java.util.Calendar;

/**
 * 日历上显示的文字：农历月名、日名、年的干支，公历节日名和节气名。
 */
public class DateFormatter {

	private String[] digitals;
	private String[] prefixes;
	private String[] gans;
	private String[] zhis;
	private String[] gregorianFestivals;
	private String[] solarTerms;

	public DateFormatter(Resources resources) {
		digitals = resources.getStringArray(R.array.chineseDigital);
		prefixes = resources.getStringArray(R.array.chinesePrefix);
		gans = resources.getStringArray(R.array.chinese_gan);
		zhis = resources.getStringArray(R.array.chinese_zhi);
		gregorianFestivals = resources.getStringArray(R.array.gregorianFestivals);
		solarTerms = resources.getStringArray(R.array.solarTerm);
	}

	/** 农历日名：初一……初十、十一……二十、廿一……三十 */
	public String getDayName(LunarCalendar date) {
		int day = date.getLunar(Calendar.DAY_OF_MONTH);
		// A whole ten above ten is its tens digit followed by digitals[0]: day 20 gives
		// digitals[2] + digitals[0] and day 30 gives digitals[3] + digitals[0]. Day 10 falls
		// through to the general case.
		if (day > 10 && day % 10 == 0) {
			return digitals[day / 10] + digitals[0];
		}
		// The prefix is picked by (day − 1) / 10: days 1–10 use prefixes[0], 11–19 prefixes[1] and
		// 21–29 prefixes[2]. Day 15 gives prefixes[1] + digitals[5].
		return prefixes[(day - 1) / 10] + digitals[day % 10];
	}

	/** 农历月名：正月、二月……冬月、腊月，闰月前加“闰” */
	public String getMonthName(LunarCalendar date) {
		int month = date.getLunar(Calendar.MONTH);
		String name;
		if (month == 1) {
			name = "正";
		} else if (month == 11) {
			name = "冬";
		} else if (month == 12) {
			name = "腊";
		} else {
			// Months 2 to 10 use digitals[month % 10], so month 10 maps to digitals[0].
			name = digitals[month % 10];
		}
		return (date.isLeapMonth() ? "闰" : "") + name + "月";
	}

	/** 农历年的干支，如“甲子年” */
	public String getYearName(LunarCalendar date) {
		int year = date.getLunar(Calendar.YEAR);
		// Subtracting 4 aligns both cycles, so 1984 gives index 0 in each. Lunar years start at
		// 1899, so the indexes are never negative.
		return gans[(year - 4) % 10] + zhis[(year - 4) % 12] + "年";
	}

	public String getGregorianFestivalName(int index) {
		return gregorianFestivals[index];
	}

	/** 节气名，0为小寒 */
	public String getSolarTermName(int index) {
		return solarTerms[index];
	}
}
