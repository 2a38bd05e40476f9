/*
 * Robolectric tests of the diary tab's list, seeded with three diaries. It shows one row per diary
 * with title, date and content, and a tap opens that diary's detail. A long press offers a delete
 * that, once confirmed, removes the row from both the adapter and the table.
 */
package com.app.snackcalendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.Diaries;
import com.app.snackcalendar.activity.MainActivity;
import com.app.snackcalendar.activity.SecretDiaryDetailActivity;
import com.app.snackcalendar.bean.SecretDiaryBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class EventMainFragmentTest {

	private MainActivity main;

	private ListView diaryTabOfThree() throws InterruptedException {
		main = Diaries.main();
		for (int i = 1; i <= 3; i++) {
			// Dates run 2024-05-01 to 2024-05-03; the single "0" prefix only fits while i stays
			// below 10.
			Diaries.insert(main, "Diary " + i, "2024-05-0" + i + " 10:00:00");
		}
		return Diaries.diaryTab(main);
	}

	@Test
	public void listsEveryDiaryAndATapOpensIt() throws Exception {
		ListView list = diaryTabOfThree();
		// The empty-result area is hidden while diaries exist.
		assertEquals(View.GONE, main.findViewById(R.id.result_llyt).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		for (String text : new String[] { "Diary 3", "2024-05-03 10:00:00", "Diary 3 content" }) {
			assertNotNull(text, Diaries.withText(row, text));
		}
		// Position 1 is the second diary, opened with request code 1.
		list.performItemClick(null, 1, 0);
		SecretDiaryDetailActivity detail = Diaries.next(main, SecretDiaryDetailActivity.class, 1);
		assertEquals("Diary 2", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
	}

	@Test
	public void longPressOffersDeleteAndConfirmingRemovesTheDiary() throws Exception {
		ListView list = diaryTabOfThree();
		// The listener is called directly, and it returns true, consuming the press.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list, 1, 0));
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		// The action popup is the last view added to the window manager.
		View popup = windows.get(windows.size() - 1);
		assertNotNull(Diaries.withText(popup, "操作"));
		Diaries.withText(popup, "删除").performClick();
		Diaries.answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(2, list.getAdapter().getCount());
		// Deleting position 1 removes Diary 2, so Diary 3 moves up to index 1.
		assertEquals("Diary 3", ((SecretDiaryBean) list.getAdapter().getItem(1)).getSecretDiaryName());
		assertEquals("Diary 3", Diaries.table(main).get(1).getSecretDiaryName());
	}
}
