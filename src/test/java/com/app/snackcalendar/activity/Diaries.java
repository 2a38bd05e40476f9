/*
 * Test helpers that drive the diary screens under Robolectric. settle alternates between joining
 * worker threads and running the main looper until both are quiet. next and back take the place of
 * starting an activity for a result and delivering that result. fill, answer and withText act on
 * the screen as a user would. table and insert read and seed the diary database directly. marks
 * reports which calendar days show the diary mark. main, diaryTab and back settle before
 * returning, so the caller's assertions see the finished work.
 */
package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.LunarCalendar;
import com.app.snackcalendar.view.CalendarCellView;
import com.app.snackcalendar.view.SegmentView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the diary screens as the framework would: start, act, hand the result back. */
public final class Diaries {

	/** Joins the app's worker threads (anonymous: "Thread-N"); true if one was running. */
	public static boolean join() throws InterruptedException {
		boolean waited = false;
		// Every live thread in the JVM is checked, not only the app's threads. Each thread that
		// matches gets up to 10 s to end.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-") && t.isAlive()) {
				// A thread still running after 10 s is left alive, but waited is still set to
				// true.
				t.join(10000);
				waited = true;
			}
		}
		return waited;
	}

	/** Joins the worker threads and runs what they posted, until neither is left. */
	public static void settle() throws InterruptedException {
		// settle runs at most 20 rounds. If work keeps arriving, it returns after the last round
		// without failing.
		for (int round = 0; round < 20; round++) {
			// It stops only when no worker thread was running and nothing is queued on the main
			// looper. Otherwise it runs the queue, which may start more workers.
			if (!join() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	public static ListView diaryTab(MainActivity main) throws InterruptedException {
		((SegmentView) main.findViewById(R.id.segment_view)).setIndex(1);
		// Index 1 of the segment view switches to the diary list, and settle lets the list's
		// loading finish.
		settle();
		return (ListView) main.findViewById(R.id.data_lv);
	}

	/** Builds the activity that from started last, of this class and request code. */
	public static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
		// Takes the next start-for-result that the shadow recorded and checks its class and
		// request code. It then builds that activity from the same intent, so the intent's extras
		// reach it.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished activity's result back to from. */
	public static void back(Activity from, Activity finished) throws InterruptedException {
		assertTrue(finished.isFinishing());
		ShadowActivity done = shadowOf(finished);
		// The finished activity's own intent is what ties this result to the request that started
		// it.
		shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		settle();
	}

	/** Answers the dialog that shows last with one of its buttons. */
	public static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void fill(DiaryBaseActivity form, String name, String content) {
		((EditText) form.findViewById(R.id.secretdiaryName)).setText(name);
		((EditText) form.findViewById(R.id.secretdiaryContent)).setText(content);
		// Clicking save runs the form's own save path, exactly as a tap would.
		form.findViewById(R.id.save_btn).performClick();
	}

	public static List<SecretDiaryBean> table(Context context) {
		SecretDiaryDao dao = new SecretDiaryDao(context);
		List<SecretDiaryBean> all = dao.findAllSecretDiary();
		// Each helper opens its own DAO and closes it when done.
		dao.close();
		return all;
	}

	public static SecretDiaryBean insert(Context context, String name, String date) {
		SecretDiaryDao dao = new SecretDiaryDao(context);
		SecretDiaryBean bean = new SecretDiaryBean();
		bean.setSecretDiaryName(name);
		bean.setSecretDiaryContent(name + " content");
		bean.setSecretDiaryDate(date);
		// The row id returned by the insert is stored on the bean, cast to int, so later edits and
		// deletes can find the row.
		bean.setSecretDiaryId((int) dao.insertSecretDiary(bean));
		dao.close();
		return bean;
	}

	private static List<View> views(View view, List<View> all) {
		// The walk is pre-order: a parent is listed before its children.
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}

	public static View withText(View root, String text) {
		for (View v : views(root, new ArrayList<View>())) {
			// The match is exact and on the whole text. The first view in pre-order wins, and null
			// means no view matched.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/** The calendar cells that show the diary mark, by their day (yyyy-MM-dd). */
	public static Map<String, View> marks(Activity main) {
		Map<String, View> marks = new HashMap<String, View>();
		for (View v : views(main.getWindow().getDecorView(), new ArrayList<View>())) {
			// Only cells whose mark image is visible are counted. Each cell's tag must be its
			// LunarCalendar.
			if (v instanceof CalendarCellView && v.findViewById(R.id.has_diary_iv).getVisibility() == View.VISIBLE) {
				LunarCalendar d = (LunarCalendar) v.getTag();
				// If two cells map to the same day, the one found later in the walk replaces the
				// earlier one.
				marks.put(DateUtil.getRealDate(d.getGregorianDate(Calendar.YEAR), d.getGregorianDate(Calendar.MONTH),
						d.getGregorianDate(Calendar.DAY_OF_MONTH)), v);
			}
		}
		return marks;
	}
}
