/*
 * Hosts the month calendar: a header showing today's date, a weekday row, and a ViewPager whose
 * pages are months. Each page is addressed by a month index counted from LunarCalendar's minimum
 * year. The shared CommonStatic.curMonthIndex holds the page on show. It is set on first creation,
 * by the today button and whenever the pager selects a page, and the header text is read back from
 * it. Header taps start the date-picker and diary-writing screens for a result.
 * updateMainFragment(String) jumps to a picked date's month, and updateMainFragment() refreshes
 * the pages.
 */
package com.app.snackcalendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.DatePickerActivity;
import com.app.snackcalendar.activity.SecretDiaryWriteActivity;
import com.app.snackcalendar.adapter.CalendarViewPagerAdapter;
import com.app.snackcalendar.util.DateFormatter;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.LunarCalendar;
import com.app.snackcalendar.util.ScreenUtil;

import java.util.Calendar;

public class CalendarMainFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater;

    private DateFormatter formatter;

    private static final int UPDATE_FRAGMENT_CODE = 0;

    private TextView curDateTv, dayTv, dateTv, dateInfoTv;

    private ImageView todayIv, skinIv, eventIv, settingsIv;

    private LinearLayout dateLlyt, addEventLlyt, weekLlyt;

    private ViewPager viewPager;

    private CalendarViewPagerAdapter adapter;

    /**
     * Created on the main thread and bound to its looper, so a message sent from onCreateView is
     * handled only after the view has been returned.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_FRAGMENT_CODE) {
                updateMainFragment();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and the pager are built only while rootView is null; once built, the
        // same view is returned and its pages are redrawn after this transaction, since diaries may
        // have changed while another tab was showing.
        freedomRootView();
        if (rootView == null) {
            mInflater = inflater;
            formatter = new DateFormatter(getResources());
            // Set before initViews and loadData, both of which read the shared index.
            CommonStatic.curMonthIndex = getMonthIndex(Calendar.getInstance());
            rootView = mInflater.inflate(R.layout.fragment_calendar_main_layout, null);
            initViews();
            initListeners();
            loadData();
        } else {
            mHandler.sendEmptyMessage(UPDATE_FRAGMENT_CODE);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        dateLlyt = (LinearLayout) rootView.findViewById(R.id.date_llyt);
        addEventLlyt = (LinearLayout) rootView.findViewById(R.id.add_llyt);
        weekLlyt = (LinearLayout) rootView.findViewById(R.id.week_llyt);
        curDateTv = (TextView) rootView.findViewById(R.id.cur_date_tv);
        dayTv = (TextView) rootView.findViewById(R.id.day_tv);
        dateTv = (TextView) rootView.findViewById(R.id.date_tv);
        dateInfoTv = (TextView) rootView.findViewById(R.id.date_info_tv);
        todayIv = (ImageView) rootView.findViewById(R.id.today_img);
        skinIv = (ImageView) rootView.findViewById(R.id.skin_img);
        eventIv = (ImageView) rootView.findViewById(R.id.event_list_img);
        settingsIv = (ImageView) rootView.findViewById(R.id.settings_img);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        initWeekLlyt();
        initInfoLlyt();
    }

    private void initWeekLlyt() {
        // Screen width is split into 8 equal cells, one leading column plus seven days. Integer
        // division drops the remainder: 1080 px gives 135 px per cell, 1000 px gives 125.
        int cellWith = ScreenUtil.getScreenWith(getActivity()) / 8;
        for (int i = 0; i < 8; i++) {
            View weekView = LayoutInflater.from(getActivity()).inflate(R.layout.view_calendar_week_layout, null);
            TextView weekTv = (TextView) weekView.findViewById(R.id.week_tv);
            // Column 0 is the leading column header. Columns 1–7 run from Sunday to Saturday,
            // lining up with the 8 cells per row drawn by CalendarPagerFragment.
            if (i == 0) {
                weekTv.setText("周");
            } else if (i == 1) {
                weekTv.setText("日");
            } else if (i == 2) {
                weekTv.setText("一");
            } else if (i == 3) {
                weekTv.setText("二");
            } else if (i == 4) {
                weekTv.setText("三");
            } else if (i == 5) {
                weekTv.setText("四");
            } else if (i == 6) {
                weekTv.setText("五");
            } else if (i == 7) {
                weekTv.setText("六");
            }
            weekLlyt.addView(weekView, new ViewGroup.LayoutParams(cellWith, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initInfoLlyt() {
        dateTv.setText(CommonStatic.getCurYearAnMonth());
        dayTv.setText(DateUtil.getCurDay() + "");
        dateInfoTv.setText(DateUtil.getCurDayInfo(getActivity()));
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        dateLlyt.setOnClickListener(this);
        addEventLlyt.setOnClickListener(this);
        todayIv.setOnClickListener(this);
        skinIv.setOnClickListener(this);
        eventIv.setOnClickListener(this);
        settingsIv.setOnClickListener(this);
    }

    private int getMonthIndex(Calendar c) {
        // Calendar.MONTH is 0-based. For March, two years after the minimum year, the index is 2 *
        // 12 + 2 = 26.
        return (c.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + c.get(Calendar.MONTH);

    }

    private void loadData() {
        adapter = new CalendarViewPagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
        // The listener is attached before setCurrentItem, so the jump to the current month can
        // update curDateTv.
        viewPager.setOnPageChangeListener(new OnPageChangeListener());
        viewPager.setCurrentItem(CommonStatic.curMonthIndex);
    }

    /**
     * Expects year-month-day separated by hyphens, with a 1-based month. A month part of "05"
     * becomes 5 and then Calendar.MONTH 4. The day does not affect the page chosen. Fewer than
     * three parts throws an ArrayIndexOutOfBoundsException.
     */
    public void updateMainFragment(String date) {
        int year = Integer.valueOf(date.split("-")[0]);
        int month = getNum(date.split("-")[1]);
        int day = getNum(date.split("-")[2]);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        int monthIndex = getMonthIndex(c);
        // curMonthIndex is not set here; onPageSelected updates it if the page actually changes.
        viewPager.setCurrentItem(monthIndex);
    }

    public void updateMainFragment() {
        // Only tells the pager that the adapter's data changed; how pages are rebuilt is up to
        // CalendarViewPagerAdapter.
        adapter.notifyDataSetChanged();
    }

    private int getNum(String str) {
        String result = "";
        // Strips a single leading zero: "05" becomes "5" and "10" stays as it is. Non-digit text
        // throws a NumberFormatException from Integer.valueOf.
        if (str.startsWith("0")) {
            result = str.substring(1, str.length());
        } else {
            result = str;
        }
        return Integer.valueOf(result);
    }

    private void goDatePickerActivity() {
        String date = DateUtil.getNowDate();
        Intent intent = new Intent(getActivity(), DatePickerActivity.class);
        intent.putExtra("TITLE", "选择日期");
        // The picker opens preset to the current date.
        intent.putExtra("TIME", date);
        // Started from the activity rather than the fragment, so the result arrives in the host
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, CommonStatic.REQUESTCODE_DATE);
    }

    private void goSecretDiaryActivity() {
        Intent intent = new Intent(getActivity(), SecretDiaryWriteActivity.class);
        getActivity().startActivityForResult(intent, CommonStatic.REQUEST_ADD_DIARY_CODE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_llyt) {
            goDatePickerActivity();
        } else if (id == R.id.add_llyt) {
            goSecretDiaryActivity();
        } else if (id == R.id.skin_img) {

        } else if (id == R.id.event_list_img) {
            goSecretDiaryActivity();
        } else if (id == R.id.settings_img) {

        } else if (id == R.id.today_img) {
            // Recomputes the index from the current time, so this works even after curMonthIndex
            // has moved to another month.
            Calendar c = Calendar.getInstance();
            CommonStatic.curMonthIndex = getMonthIndex(c);
            viewPager.setCurrentItem(CommonStatic.curMonthIndex);
        }
    }

    private class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Keeps the shared index in step with the visible page, so getCurYearAnMonth and later
            // jumps use this month.
            CommonStatic.curMonthIndex = position;
            String date = CommonStatic.getCurYearAnMonth();
            curDateTv.setText(date);
        }
    }

}
