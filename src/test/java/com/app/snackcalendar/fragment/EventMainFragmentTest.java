package com.app.snackcalendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.Diaries;
import com.app.snackcalendar.activity.MainActivity;
import com.app.snackcalendar.activity.SecretDiaryDetailActivity;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.view.SegmentView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class EventMainFragmentTest {

	private MainActivity main;

	private ListView diaryTab(int diaries) throws InterruptedException {
		main = Diaries.main();
		for (int i = 1; i <= diaries; i++) {
			Diaries.insert(main, "Diary " + i, "2024-05-0" + i + " 10:00:00");
		}
		((SegmentView) main.findViewById(R.id.segment_view)).setIndex(1);
		Diaries.settle();
		return (ListView) main.findViewById(R.id.data_lv);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void showsTheNoticeWithoutDiariesAndOneRowForEachOtherwise() throws Exception {
		ListView list = diaryTab(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_llyt).getVisibility());
		for (int i = 1; i <= 3; i++) {
			Diaries.insert(main, "Diary " + i, "2024-05-0" + i + " 10:00:00");
		}
		((EventMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout)).updateFragment();
		Diaries.settle();
		assertEquals(View.GONE, main.findViewById(R.id.result_llyt).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(find(row, "Diary 3") != null && find(row, "2024-05-03 10:00:00") != null);
		assertTrue(find(row, "Diary 3 content") != null);
	}

	@Test
	public void tapOpensThatDiarysDetail() throws Exception {
		ListView list = diaryTab(3);
		list.performItemClick(null, 1, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);
		assertEquals("Diary 2", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
	}

	@Test
	public void longPressOffersDeleteAndConfirmingRemovesTheDiary() throws Exception {
		ListView list = diaryTab(3);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list, 1, 0));
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		View popup = windows.get(windows.size() - 1);
		assertTrue(find(popup, "操作") != null);
		find(popup, "删除").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Diary 3", ((SecretDiaryBean) list.getAdapter().getItem(1)).getSecretDiaryName());
		List<SecretDiaryBean> rows = Diaries.table(main);
		assertEquals(2, rows.size());
		assertEquals("Diary 3", rows.get(1).getSecretDiaryName());
	}
}
