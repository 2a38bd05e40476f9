/*
 * Lets the user pick a Gregorian date on three number wheels and returns it to the caller. The
 * base class's setContentView runs initViews first, which reads the TITLE and TIME extras and
 * fills the wheels, and then initListeners. A change of year or month recomputes the last valid
 * day. Commit sends the date back formatted, and any other click cancels; both then finish.
 */
package com.app.snackcalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.LunarCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期选择：标题取自 TITLE，初始日期取自 TIME（yyyy-MM-dd）；确定时以 DATE（yyyy-MM-dd）返回 RESULT_OK，取消时返回
 * RESULT_CANCELED。
 */
public class DatePickerActivity extends BaseActivity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private TextView titleTv;
	private NumberPicker yearPicker, monthPicker, dayPicker;
	private Button commitBtn, cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datepicker_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleTv = (TextView) findViewById(R.id.title);
		yearPicker = (NumberPicker) findViewById(R.id.year);
		monthPicker = (NumberPicker) findViewById(R.id.month);
		dayPicker = (NumberPicker) findViewById(R.id.day);
		commitBtn = (Button) findViewById(R.id.commit);
		cancelBtn = (Button) findViewById(R.id.cancel);

		titleTv.setText(getIntent().getStringExtra("TITLE"));
		// TIME must hold at least three numeric parts separated by dashes, or the indexing or
		// parsing below throws. For example, "2014-04-09" gives year 2014, month 4 and day 9.
		String[] time = getIntent().getStringExtra("TIME").split("-");
		yearPicker.setMinValue(LunarCalendar.getMinYear());
		yearPicker.setMaxValue(LunarCalendar.getMaxYear());
		yearPicker.setValue(Integer.parseInt(time[0]));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(Integer.parseInt(time[1]));
		dayPicker.setMinValue(1);
		// The day's maximum is set from the chosen year and month before the day itself is set, so
		// a stored day such as 31 already lies inside the range.
		updateDayRange();
		dayPicker.setValue(Integer.parseInt(time[2]));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The day wheel gets no listener because the day never changes the range of days.
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		commitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/** 日的范围随年、月变化，如2月只到28或29日 */
	private void updateDayRange() {
		// The wheel counts months from 1 and Calendar counts them from 0, hence the minus one. Day
		// 1 only anchors the month whose length is read. Year 2000 month 2 gives 29; year 1900
		// month 2 gives 28.
		Calendar c = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDayRange();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			Intent data = new Intent();
			// getRealDate takes a 0-based month, so one is subtracted again. Picking 2014, 4, 9
			// returns "2014-04-09".
			data.putExtra("DATE", DateUtil.getRealDate(yearPicker.getValue(), monthPicker.getValue() - 1,
					dayPicker.getValue()));
			setResult(RESULT_OK, data);
		} else {
			// Only the commit and cancel buttons have this listener, so this branch is the cancel
			// path.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
