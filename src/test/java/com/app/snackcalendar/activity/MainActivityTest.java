/*
 * Robolectric tests of the main screen. The segment control swaps the calendar and diary fragments
 * and shows the add button only on the diary tab. The back key is the only key tested that
 * finishes the activity. The calendar opens on today's month, and the tests find today's cell in
 * the pager's current page. They then move the month through the date picker's result, a page
 * swipe and the today button, checking the heading each time. Each step that posts work idles the
 * main looper before asserting.
 */
package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.fragment.CalendarMainFragment;
import com.app.snackcalendar.fragment.EventMainFragment;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.view.SegmentView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, and idling then runs what
		// the fragments posted.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object shownFragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	/**
	 * Idling lets the fragment transaction commit before shownFragment reads the container.
	 */
	private void tapSegment(int index) {
		((SegmentView) activity.findViewById(R.id.segment_view)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void segmentsSwitchTabsAndAddButton() {
		View addBtn = activity.findViewById(R.id.add_btn);
		assertTrue(shownFragment() instanceof CalendarMainFragment);
		assertEquals(View.INVISIBLE, addBtn.getVisibility());

		tapSegment(1);
		assertTrue(shownFragment() instanceof EventMainFragment);
		assertEquals(View.VISIBLE, addBtn.getVisibility());

		tapSegment(0);
		assertTrue(shownFragment() instanceof CalendarMainFragment);
		assertEquals(View.INVISIBLE, addBtn.getVisibility());

		addBtn.performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SecretDiaryWriteActivity.class.getName(), started.intent.getComponent().getClassName());
		// The writer is opened for a result with request code 2.
		assertEquals(2, started.requestCode);
	}

	@Test
	public void onlyTheBackKeyClosesTheApp() {
		// A volume key leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/** 打开时为本月，今天高亮；选定日期后到该月，取消不动，翻页换月，“今天”回到本月 */
	@Test
	public void calendarOpensOnTodayAndMovesByPickerPagingAndTodayButton() throws Exception {
		Calendar now = Calendar.getInstance();
		String thisMonth = DateUtil.getNowDate().substring(0, 7);
		TextView curDateTv = (TextView) activity.findViewById(R.id.cur_date_tv);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The pager holds one page per month counted from January 1900, so May 2024 is (2024 -
		// 1900) * 12 + 4 = 1492, using Calendar's zero-based month.
		int todayIndex = (now.get(Calendar.YEAR) - 1900) * 12 + now.get(Calendar.MONTH);
		assertEquals(todayIndex, pager.getCurrentItem());
		assertEquals(thisMonth, curDateTv.getText().toString());
		assertEquals(thisMonth, ((TextView) activity.findViewById(R.id.date_tv)).getText().toString());
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)),
				((TextView) activity.findViewById(R.id.day_tv)).getText().toString());

		// instantiateItem hands back the fragment already made for that position.
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, todayIndex);
		ViewGroup grid = (ViewGroup) page.getView().findViewById(R.id.calendar_llyt);
		// DAY_OF_WEEK of the 1st, from 1 for Sunday to 7 for Saturday.
		int firstColumn = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1)
				.get(Calendar.DAY_OF_WEEK);
		// The row is (day + firstColumn - 2) / 7 and the column is today's DAY_OF_WEEK, because
		// column 0 holds the week number. In a month starting on Wednesday (4), the 10th is a
		// Friday: row (10 + 4 - 2) / 7 = 1, column 6.
		View todayCell = ((ViewGroup) grid.getChildAt((now.get(Calendar.DAY_OF_MONTH) + firstColumn - 2) / 7))
				.getChildAt(now.get(Calendar.DAY_OF_WEEK));
		TextView todayTv = (TextView) todayCell.findViewById(R.id.day_cell_tv);
		// Day numbers are filled in after the page appears, so this polls up to 500 times, 20 ms
		// apart, until text shows.
		for (int i = 0; i < 500 && todayTv.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), todayTv.getText().toString());
		// Today's number is drawn in white.
		assertEquals(activity.getResources().getColor(R.color.white), todayTv.getCurrentTextColor());

		activity.findViewById(R.id.date_llyt).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
		// The picker starts from today's date, passed under "TIME".
		assertEquals(DateUtil.getNowDate(), picker.getStringExtra("TIME"));

		// The picker's "DATE" result moves the calendar to that month.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("DATE", "2030-05-17"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-05", curDateTv.getText().toString());

		activity.findViewById(R.id.date_llyt).performClick();
		// A cancel with no data leaves the month as it was.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-05", curDateTv.getText().toString());

		// One page forward is the next month.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-06", curDateTv.getText().toString());

		// The today button returns to today's page and month.
		activity.findViewById(R.id.today_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(todayIndex, pager.getCurrentItem());
		assertEquals(thisMonth, curDateTv.getText().toString());
	}
}
