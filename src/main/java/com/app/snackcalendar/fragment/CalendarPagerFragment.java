/*
 * Draws one month page as a grid of CalendarCellView cells, 6 rows by 8 columns, for the month
 * index passed to create(). Column 0 is the leading column, and CalendarUtil.isOutOfMonth marks
 * cells that fall outside the month. Only in-month cells in columns 1–7 get this fragment as their
 * click listener. Tapping a day that has diary data opens the diary list for that date; tapping
 * any other day shows the date in a toast.
 */
package com.app.snackcalendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.DiaryListActivity;
import com.app.snackcalendar.util.CalendarUtil;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.ScreenUtil;
import com.app.snackcalendar.view.CalendarCellView;

public class CalendarPagerFragment extends BaseFragment implements CalendarCellView.OnCellClickListener {

    public static final String ARG_PAGE = "page";

    private int mMonthIndex;

    /**
     * Keeps the index in the arguments Bundle rather than a field, so onCreate can read it back
     * whenever the fragment is created.
     */
    public static CalendarPagerFragment create(int monthIndex) {
        CalendarPagerFragment fragment = new CalendarPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, monthIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through create(); otherwise getArguments() returns null and this
        // line throws.
        mMonthIndex = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootLlyt = (LinearLayout) inflater.inflate(R.layout.view_calendar_layout, container, false);

        LinearLayout calendarView = (LinearLayout) rootLlyt.findViewById(R.id.calendar_llyt);

        int cellWith = ScreenUtil.getScreenWith(getActivity()) / 8;
        // Six rows cover any month. A 31-day month starting on the last weekday fills 1 + 7 + 7 +
        // 7 + 7 + 2 cells across six weeks.
        for (int i = 0; i < 6; i++) {
            LinearLayout rowLlyt = new LinearLayout(getActivity());
            rowLlyt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 8; j++) {
                boolean result = CalendarUtil.isOutOfMonth(i, j, mMonthIndex);
                CalendarCellView cell = new CalendarCellView(getActivity(), getActivity(), i, j, mMonthIndex, result);
                rowLlyt.addView(cell, new ViewGroup.LayoutParams(cellWith, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Column 0 and days outside the month get no listener, so onCellClick only ever
                // sees real days of this month.
                if (!result && j != 0) {
                    cell.setOnCellClickListener(this);
                }
            }
            calendarView.addView(rowLlyt);
        }

        return rootLlyt;
    }
    
    @Override
    public void onCellClick(View view, int year, int month, int day, boolean has) {
        String dateStr = DateUtil.getRealDate(year, month, day);
        if(has) {
            Intent intent = new Intent(getActivity(), DiaryListActivity.class);
            intent.putExtra("date", dateStr);
            // Started from the activity, so the result goes to the host activity's
            // onActivityResult.
            getActivity().startActivityForResult(intent, CommonStatic.REQUEST_DIARY_LIST_CODE);
        } else {
            Toast.makeText(getActivity(), dateStr, Toast.LENGTH_SHORT).show();
        }
        
    }

}
