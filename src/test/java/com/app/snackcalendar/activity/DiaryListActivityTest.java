/*
 * Robolectric tests of the per-day diary list opened by tapping a marked calendar day. They check
 * that it lists only that day's diaries, and that a delete made from its detail screen empties it
 * and removes the day's mark. They also check that adding or editing from it keeps the diary on
 * that day. Each test seeds two diaries, then moves from screen to screen by clicking views and
 * handing results back through the Diaries helper.
 */
package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.util.DateUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaryListActivityTest {

	private static final String TODAY = DateUtil.getNowDate();
	/**
	 * A second day of the current month that is never today: "2024-05-17" gives "2024-05-01", and
	 * "2024-05-01" gives "2024-05-02", so both days sit on the month page the calendar opens on.
	 */
	private static final String OTHER = TODAY.substring(0, 8) + (TODAY.endsWith("-01") ? "02" : "01");

	private MainActivity main;
	private SecretDiaryBean other;

	/** With a diary today and one on OTHER, taps OTHER's cell on the calendar. */
	private DiaryListActivity openOtherDay() throws InterruptedException {
		// Both diaries are stored before MainActivity is built, so its calendar marks both days
		// from the start.
		other = Diaries.insert(RuntimeEnvironment.getApplication(), "Other", OTHER + " 09:00:00");
		Diaries.insert(RuntimeEnvironment.getApplication(), "Today", TODAY + " 09:00:00");
		main = Diaries.main();
		Diaries.marks(main).get(OTHER).performClick();
		// Request code 3 is the one a marked calendar cell uses to open the day's list.
		return Diaries.next(main, DiaryListActivity.class, 3);
	}

	@Test
	public void dayCellListsThatDayOnlyAndADeleteThereUnmarksTheDay() throws Exception {
		DiaryListActivity list = openOtherDay();
		ListView rows = (ListView) list.findViewById(R.id.data_lv);
		// Today's diary is left out and only OTHER's shows.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Other", ((SecretDiaryBean) rows.getAdapter().getItem(0)).getSecretDiaryName());

		rows.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(list, SecretDiaryDetailActivity.class, 10);
		detail.findViewById(R.id.delete_tv).performClick();
		Diaries.answer(DialogInterface.BUTTON_POSITIVE);
		// Returning from the detail screen reloads the list, which is now empty.
		Diaries.back(list, detail);
		assertEquals(0, rows.getAdapter().getCount());

		list.findViewById(R.id.back_btn).performClick();
		Diaries.back(main, list);
		// Once the list hands control back to the main screen, only today is still marked.
		assertEquals(Collections.singleton(TODAY), Diaries.marks(main).keySet());
	}

	@Test
	public void addingAndEditingFromTheListKeepTheDay() throws Exception {
		DiaryListActivity list = openOtherDay();
		ListView rows = (ListView) list.findViewById(R.id.data_lv);
		list.findViewById(R.id.add_btn).performClick();
		SecretDiaryWriteActivity write = Diaries.next(list, SecretDiaryWriteActivity.class, 11);
		Diaries.fill(write, "Added", "Later that day.");
		Diaries.back(list, write);
		assertEquals(2, rows.getAdapter().getCount());
		String added = ((SecretDiaryBean) rows.getAdapter().getItem(1)).getSecretDiaryDate();
		// A diary added from this list takes OTHER's date with a time, not today's date.
		assertTrue(added, added.matches(OTHER + " \\d\\d:\\d\\d:\\d\\d"));

		rows.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(list, SecretDiaryDetailActivity.class, 10);
		detail.findViewById(R.id.edit_tv).performClick();
		SecretDiaryEditActivity edit = Diaries.next(detail, SecretDiaryEditActivity.class, 4);
		Diaries.fill(edit, "Other, edited", "Changed.");
		Diaries.back(detail, edit);
		Diaries.back(list, detail);
		SecretDiaryBean edited = (SecretDiaryBean) rows.getAdapter().getItem(0);
		// The id is unchanged, so the edit replaced the row instead of adding one, and the diary
		// stayed on OTHER.
		assertEquals(other.getSecretDiaryId(), edited.getSecretDiaryId());
		assertEquals("Other, edited", edited.getSecretDiaryName());
		assertTrue(edited.getSecretDiaryDate(), edited.getSecretDiaryDate().startsWith(OTHER + " "));
	}
}
