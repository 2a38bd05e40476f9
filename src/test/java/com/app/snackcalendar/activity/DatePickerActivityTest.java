/*
 * Starts DatePickerActivity on the leap day 2024-02-29. The first test checks that committing
 * returns the picked date in the DATE extra with RESULT_OK, with the day clamped to the month's
 * length. The second checks that cancelling returns RESULT_CANCELED. Both tests expect the
 * activity to be finishing.
 */
package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.snackcalendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

	private DatePickerActivity activity;

	@Before
	public void setUp() {
		// TITLE is the header text and TIME is the starting date the pickers show, in yyyy-MM-dd
		// form.
		Intent intent = new Intent().putExtra("TITLE", "选择日期").putExtra("TIME", "2024-02-29");
		activity = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
	}

	@Test
	public void commitReturnsPickedDateWithinTheMonth() {
		assertEquals("选择日期", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		NumberPicker year = (NumberPicker) activity.findViewById(R.id.year);
		NumberPicker day = (NumberPicker) activity.findViewById(R.id.day);
		assertEquals(2024, year.getValue());
		assertEquals(29, day.getValue());

		// 2023年2月只有28天，日随之收窄
		year.setValue(2023);
		// NumberPicker.setValue does not call the value-change listener, so the test calls
		// onValueChange itself, as a user's scroll would.
		activity.onValueChange(year, 2024, 2023);
		activity.findViewById(R.id.commit).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result uses the same zero-padded yyyy-MM-dd form as the TIME extra.
		assertEquals("2023-02-28", shadowOf(activity).getResultIntent().getStringExtra("DATE"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelReturnsNoDate() {
		activity.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
