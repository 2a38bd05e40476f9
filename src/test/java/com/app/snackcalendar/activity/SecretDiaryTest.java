package com.app.snackcalendar.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretDiaryTest {

	private static final String TODAY = DateUtil.getNowDate();

	private static ListView diaryTab(MainActivity main) throws InterruptedException {
		((SegmentView) main.findViewById(R.id.segment_view)).setIndex(1);
		Diaries.settle();
		return (ListView) main.findViewById(R.id.data_lv);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void writingSavesTodayThenCalendarMarksItAndListShowsIt() throws Exception {
		MainActivity main = Diaries.main();
		main.findViewById(R.id.add_llyt).performClick();
		SecretDiaryWriteActivity write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		assertEquals("抒写日记", text(write.getWindow().getDecorView(), R.id.title_tv));
		Diaries.fill(write, "Spring", "Walked by the river.");
		assertEquals(RESULT_OK, shadowOf(write).getResultCode());
		Diaries.back(main, write);

		List<SecretDiaryBean> rows = Diaries.table(main);
		assertEquals(1, rows.size());
		assertEquals("Walked by the river.", rows.get(0).getSecretDiaryContent());
		assertTrue(rows.get(0).getSecretDiaryDate(), rows.get(0).getSecretDiaryDate().matches(TODAY + " \\d\\d:\\d\\d:\\d\\d"));
		Set<String> marks = new HashSet<String>();
		Diaries.marked(main.getWindow().getDecorView(), marks);
		assertEquals(Collections.singleton(TODAY), marks);

		main.findViewById(R.id.event_list_img).performClick();
		Diaries.next(main, SecretDiaryWriteActivity.class, 2).finish();

		ListView list = diaryTab(main);
		main.findViewById(R.id.add_btn).performClick();
		write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		Diaries.fill(write, "Summer", "Rain.");
		Diaries.back(main, write);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Summer", text(list.getAdapter().getView(1, null, list), R.id.title_tv));
	}

	@Test
	public void emptyTitleOrContentIsRefusedAndBackSavesNothing() throws Exception {
		MainActivity main = Diaries.main();
		main.findViewById(R.id.add_llyt).performClick();
		SecretDiaryWriteActivity write = Diaries.next(main, SecretDiaryWriteActivity.class, 2);
		Diaries.fill(write, "", "Only content");
		assertEquals("请输入日记标题", ShadowToast.getTextOfLatestToast());
		Diaries.fill(write, "Only title", "");
		assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		write.findViewById(R.id.back_btn).performClick();
		assertTrue(write.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(write).getResultCode());
		assertTrue(Diaries.table(main).isEmpty());
	}

	@Test
	public void detailShowsTheDiaryAndAnEditReplacesItInTheList() throws Exception {
		MainActivity main = Diaries.main();
		SecretDiaryBean bean = Diaries.insert(main, "Trip", "2024-03-01 08:30:00");
		ListView list = diaryTab(main);
		list.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);
		assertEquals("Trip", text(detail.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("Trip content", text(detail.getWindow().getDecorView(), R.id.content_tv));
		assertEquals("2024-03-01", text(detail.getWindow().getDecorView(), R.id.date_tv));
		assertEquals("星期五", text(detail.getWindow().getDecorView(), R.id.week_tv));
		long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 3, 1), LocalDate.now());
		assertEquals(days + "天前", text(detail.getWindow().getDecorView(), R.id.time_tv));

		detail.findViewById(R.id.edit_tv).performClick();
		SecretDiaryEditActivity edit = Diaries.next(detail, SecretDiaryEditActivity.class, 4);
		assertNull(edit.getIntent().getStringExtra("date"));
		assertEquals("Trip", text(edit.getWindow().getDecorView(), R.id.secretdiaryName));
		Diaries.fill(edit, "Trip home", "Back at last.");
		Diaries.back(detail, edit);
		assertEquals(RESULT_OK, shadowOf(detail).getResultCode());
		Diaries.back(main, detail);

		List<SecretDiaryBean> rows = Diaries.table(main);
		assertEquals(1, rows.size());
		assertEquals(bean.getSecretDiaryId(), rows.get(0).getSecretDiaryId());
		assertEquals("Back at last.", rows.get(0).getSecretDiaryContent());
		assertEquals("Trip home", text(list.getAdapter().getView(0, null, list), R.id.title_tv));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheDiary() throws Exception {
		MainActivity main = Diaries.main();
		Diaries.insert(main, "Old", TODAY + " 07:00:00");
		ListView list = diaryTab(main);
		list.performItemClick(null, 0, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);

		detail.findViewById(R.id.delete_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isFinishing());
		assertEquals(1, Diaries.table(main).size());

		detail.findViewById(R.id.delete_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Diaries.table(main).isEmpty());
		Diaries.back(main, detail);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_llyt).getVisibility());
	}
}
