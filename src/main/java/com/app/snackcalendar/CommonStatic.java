/*
 * Holds shared request codes and tab labels, plus a mutable month index that getCurYearAnMonth
 * turns into a year-month text.
 */
package com.app.snackcalendar;

import com.app.snackcalendar.util.LunarCalendar;

/**
 * 通用常量
 */
public class CommonStatic {

	/**当前月份索引，从农历最小年份的一月起算**/
	public static int curMonthIndex;
	
	/**
	 * Builds "YYYY-MM" from curMonthIndex, counting whole years past the lunar minimum year.
	 */
	public static String getCurYearAnMonth() {
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append(LunarCalendar.getMinYear() + curMonthIndex / 12);
		tBuilder.append('-');
		// The remainder gives the month from 1 to 12; for example, index 14 gives the minimum year
		// plus one and month 3, which is padded to "03".
		int month = curMonthIndex % 12 + 1;
		if (month < 10) {
			tBuilder.append('0');
		}
		tBuilder.append(month);
		return tBuilder.toString();
	}

	/**跳转到添加秘密日记**/
	public static final int REQUEST_ADD_DIARY_CODE = 2;

	/**跳转到日记列表*/
	public static final int REQUEST_DIARY_LIST_CODE = 3;

	/**跳转到日记修改*/
	public static final int REQUEST_EDIT_DIARY_CODE = 4;

	/**跳转到日记详情*/
	public static final int REQUEST_DIARY_LIST_DETAIL_CODE = 10;

	/**跳转到新的日记*/
	public static final int REQUEST_DIARY_LIST_ADD_CODE = 11;

	public static final int REQUESTCODE_DATE = 0;//日期选择

	public static final int REQUESTCODE_DETAIL = 1;//事件详情

	public static final String TAB_CALENDAR_TEXT = "日历";
	public static final String TAB_EVENT_TEXT = "日记";
	public static final String TAB_WEATHER_TEXT = "天气";

}
