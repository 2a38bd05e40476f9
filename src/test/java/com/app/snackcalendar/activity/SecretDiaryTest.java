/*
 * Robolectric tests of the diary flow from the main screen. They cover writing from the add
 * controls, the reload after the writer returns, the refusal of empty fields, the detail screen
 * with its edit, and deletion after confirmation. Each test starts from Diaries.main() and stores
 * or reads rows through the Diaries helper. After each screen closes, it checks the diary tab's
 * ListView and the stored table.
 */
package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.view.SegmentView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretDiaryTest {

	private static final String TODAY = DateUtil.getNowDate();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void writingSavesTodayThenCalendarMarksItAndListShowsIt() throws Exception {
		MainActivity main = Diaries.main();
		ListView list = Diaries.diaryTab(main);
		// On the diary tab, the add button opens the writer with request code 2.
		main.findViewById(R.id.add_btn).performClick();
		SecretDiaryWriteActivity write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		Diaries.fill(write, "Summer", "Rain.");
		Diaries.back(main, write);
		assertEquals(1, list.getAdapter().getCount());
		((SegmentView) main.findViewById(R.id.segment_view)).setIndex(0);
		Diaries.settle();
		assertEquals(Collections.singleton(TODAY), Diaries.marks(main).keySet());

		// The calendar tab's add area opens the same writer with the same request code.
		main.findViewById(R.id.add_llyt).performClick();
		write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		Diaries.fill(write, "Spring", "Walked by the river.");
		Diaries.back(main, write);
		List<SecretDiaryBean> rows = Diaries.table(main);
		assertEquals(2, rows.size());
		// The newer diary is the second row and carries today's date with a time.
		assertTrue(rows.get(1).getSecretDiaryDate().matches(TODAY + " \\d\\d:\\d\\d:\\d\\d"));
		// The list is looked up again after the segment switches.
		list = Diaries.diaryTab(main);
		assertEquals(2, list.getAdapter().getCount());
		assertNotNull(Diaries.withText(list.getAdapter().getView(1, null, list), "Spring"));
	}

	@Test
	public void aReloadChangesTheListOnlyOnTheUiThread() throws Exception {
		MainActivity main = Diaries.main();
		Diaries.insert(main, "First", TODAY + " 07:00:00");
		ListView list = Diaries.diaryTab(main);
		main.findViewById(R.id.add_btn).performClick();
		// The row is stored directly after the writer's intent is sent, so only the reload on
		// RESULT_OK can bring it into the list.
		Diaries.insert(main, "Second", TODAY + " 08:00:00");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Diaries.join();
		// After Diaries.join the adapter still shows one row. The second appears only once
		// Diaries.settle runs the main looper, so the list changes on the UI thread.
		assertEquals(1, list.getAdapter().getCount());
		Diaries.settle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void emptyTitleOrContentIsRefused() throws Exception {
		MainActivity main = Diaries.main();
		// event_list_img also opens the writer with request code 2.
		main.findViewById(R.id.event_list_img).performClick();
		SecretDiaryWriteActivity write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		Diaries.fill(write, "", "Only content");
		assertEquals("请输入日记标题", ShadowToast.getTextOfLatestToast());
		Diaries.fill(write, "Only title", "");
		assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast());
		// After both refusals the writer stays open and nothing is stored.
		assertFalse(write.isFinishing());
		assertTrue(Diaries.table(main).isEmpty());
	}

	@Test
	public void detailShowsTheDiaryAndAnEditReplacesItInTheList() throws Exception {
		MainActivity main = Diaries.main();
		SecretDiaryBean bean = Diaries.insert(main, "Trip", "2024-03-01 08:30:00");
		ListView list = Diaries.diaryTab(main);
		list.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);
		assertEquals("Trip", text(detail, R.id.title_tv));
		assertEquals("Trip content", text(detail, R.id.content_tv));
		assertEquals("2024-03-01", text(detail, R.id.date_tv));
		// 2024-03-01 is a Friday.
		assertEquals("星期五", text(detail, R.id.week_tv));
		long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 3, 1), LocalDate.now());
		// The age shown is the number of whole days from that date to today, followed by 天前.
		assertEquals(days + "天前", text(detail, R.id.time_tv));

		detail.findViewById(R.id.edit_tv).performClick();
		// The detail screen opens the editor with request code 4, prefilled with the title.
		SecretDiaryEditActivity edit = Diaries.next(detail, SecretDiaryEditActivity.class, 4);
		assertEquals("Trip", text(edit, R.id.secretdiaryName));
		Diaries.fill(edit, "Trip home", "Back at last.");
		Diaries.back(detail, edit);
		Diaries.back(main, detail);

		List<SecretDiaryBean> rows = Diaries.table(main);
		assertEquals(1, rows.size());
		// The row kept its id, so the edit replaced the diary rather than adding one.
		assertEquals(bean.getSecretDiaryId(), rows.get(0).getSecretDiaryId());
		assertNotNull(Diaries.withText(list.getAdapter().getView(0, null, list), "Trip home"));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheDiary() throws Exception {
		MainActivity main = Diaries.main();
		Diaries.insert(main, "Old", TODAY + " 07:00:00");
		ListView list = Diaries.diaryTab(main);
		list.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);
		// The negative answer comes first and must leave both the diary and the detail screen in
		// place; only the positive answer that follows deletes the diary.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertEquals(1, Diaries.table(main).size());
			assertFalse(detail.isFinishing());
			detail.findViewById(R.id.delete_tv).performClick();
			Diaries.answer(button);
		}
		assertTrue(Diaries.table(main).isEmpty());
		Diaries.back(main, detail);
		assertEquals(0, list.getAdapter().getCount());
		// With no diaries left, the empty-result area shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_llyt).getVisibility());
	}
}
