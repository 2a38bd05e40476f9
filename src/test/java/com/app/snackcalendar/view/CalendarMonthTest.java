/*
 * Robolectric test of one calendar month page. It checks week numbers, day numbers, lunar labels,
 * festival and solar-term names with their colors, and the diary mark, which appears once a diary
 * exists and the writer returns. After that, a marked day opens the day's list, while an unmarked
 * day only shows a toast. The grid is read with week rows as children of calendar_llyt and day
 * cells inside each row.
 */
package com.app.snackcalendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.DiaryListActivity;
import com.app.snackcalendar.activity.Diaries;
import com.app.snackcalendar.activity.MainActivity;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthTest {

	private MainActivity activity;
	private ViewGroup grid;

	/**
	 * Column 0 holds the week number, and columns 1 to 7 run from Sunday to Saturday.
	 */
	private View cell(int row, int column) {
		return ((ViewGroup) grid.getChildAt(row)).getChildAt(column);
	}

	private String text(int row, int column, int id) {
		return ((TextView) cell(row, column).findViewById(id)).getText().toString();
	}

	/**
	 * Checks a cell's day number, the label beneath it and that label's color.
	 */
	private void assertCell(int row, int column, String day, String name, int colorRes) {
		assertEquals(day, text(row, column, R.id.day_cell_tv));
		assertEquals(name, text(row, column, R.id.direction_tv));
		TextView directionTv = (TextView) cell(row, column).findViewById(R.id.direction_tv);
		assertEquals(activity.getResources().getColor(colorRes), directionTv.getCurrentTextColor());
	}

	/**
	 * Settling before lets the pager build the page, and settling after fills its cells. The grid
	 * is fetched anew each time because pages are rebuilt.
	 */
	private void showGrid(ViewPager pager, int index) throws InterruptedException {
		Diaries.settle();
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
		grid = (ViewGroup) page.getView().findViewById(R.id.calendar_llyt);
		Diaries.settle();
	}

	/** 2025年1月：第0行自2024年12月29日（周日）起，第0列为其前一个周六的周数 */
	@Test
	public void januaryGridShowsWeeksLunarDaysFestivalsTermsAndDiaryMark() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// (2025 - 1900) * 12 + 0 = 1500, the page for January 2025.
		int index = (2025 - 1900) * 12;
		pager.setCurrentItem(index);
		showGrid(pager, index);
		assertEquals("2025-01", ((TextView) activity.findViewById(R.id.cur_date_tv)).getText().toString());

		// Column 0 shows the week number with the label 周: 52 for the week that starts in
		// December, 1 for the next.
		assertCell(0, 0, "52", "周", R.color.black);
		assertCell(1, 0, "1", "周", R.color.black);
		assertEquals("三十", text(0, 2, R.id.direction_tv)); // 12月30日，冬月三十
		// January 1 is a Wednesday, so it sits in column 4.
		assertCell(0, 4, "1", "元旦", R.color.color_calendar_festival);
		// In the Sunday column a solar term's label is red, while 大寒 on Monday the 20th takes the
		// solar-term color.
		assertCell(1, 1, "5", "小寒", R.color.red);
		assertCell(1, 5, "9", "初十", R.color.black);
		assertCell(3, 1, "19", "二十", R.color.red);
		assertCell(3, 2, "20", "大寒", R.color.color_calendar_solarterm);
		// The lunar new year on January 29 shows the month name 正月.
		assertCell(4, 4, "29", "正月", R.color.black);
		assertEquals(View.INVISIBLE, cell(3, 2).findViewById(R.id.has_diary_iv).getVisibility());

		// 写日记返回后，各页重建并标出有日记的日子
		activity.findViewById(R.id.add_llyt).performClick();
		ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
		SecretDiaryBean diary = new SecretDiaryBean();
		diary.setSecretDiaryName("大寒");
		diary.setSecretDiaryContent("冷");
		diary.setSecretDiaryDate("2025-01-20 08:00:00");
		SecretDiaryDao dao = new SecretDiaryDao(activity);
		// The diary is stored directly instead of through the writer; delivering RESULT_OK then
		// makes the pages rebuild.
		dao.insertSecretDiary(diary);
		dao.close();
		shadowOf(activity).receiveResult(write.intent, Activity.RESULT_OK, null);
		showGrid(pager, index);
		assertEquals(View.VISIBLE, cell(3, 2).findViewById(R.id.has_diary_iv).getVisibility());
		assertEquals(View.INVISIBLE, cell(3, 3).findViewById(R.id.has_diary_iv).getVisibility());

		cell(3, 2).performClick();
		ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DiaryListActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals("2025-01-20", list.intent.getStringExtra("date"));
		// A marked day opens the day's list with its date and request code 3.
		assertEquals(3, list.requestCode);

		cell(3, 3).performClick();
		// An unmarked day shows its date in a toast and starts nothing.
		assertEquals("2025-01-21", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
