/*
 * Supplies one CalendarPagerFragment per month, from January of the minimum year to December of
 * the maximum year, building each page from its position alone.
 */
package com.app.snackcalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.app.snackcalendar.fragment.CalendarPagerFragment;
import com.app.snackcalendar.util.LunarCalendar;

/**
 * 月历分页：第 i 页是从最小年份一月起的第 i 个月。
 */
public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter {

	public CalendarViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return CalendarPagerFragment.create(position);
	}

	@Override
	public int getCount() {
		// With 1900 to 2100 this is 201 × 12 = 2412 pages: page 0 is January 1900 and page 2411 is
		// December 2100.
		return (LunarCalendar.getMaxYear() - LunarCalendar.getMinYear() + 1) * 12;
	}

	/** notifyDataSetChanged 时重建所有页，以刷新日记标记 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
