package com.app.snackcalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.LunarCalendar;
import com.app.snackcalendar.view.CalendarCellView;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Runs the diary screens as the framework would: start, act, hand the result back. */
public final class Diaries {

	/** Joins the app's own worker threads (anonymous, "Thread-N"), then runs what they posted. */
	public static void settle() throws InterruptedException {
		boolean waited = true;
		for (int round = 0; waited && round < 20; round++) {
			waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("Thread-") && t.isAlive()) {
					t.join(10000);
					waited = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Builds the activity that from started last, after checking its class and request code. */
	public static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void back(Activity from, Activity finished) throws InterruptedException {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	public static void fill(DiaryBaseActivity form, String name, String content) {
		((EditText) form.findViewById(R.id.secretdiaryName)).setText(name);
		((EditText) form.findViewById(R.id.secretdiaryContent)).setText(content);
		form.findViewById(R.id.save_btn).performClick();
	}

	public static List<SecretDiaryBean> table(Activity context) {
		SecretDiaryDao dao = new SecretDiaryDao(context);
		List<SecretDiaryBean> all = dao.findAllSecretDiary();
		dao.close();
		return all;
	}

	public static SecretDiaryBean insert(Activity context, String name, String date) {
		SecretDiaryDao dao = new SecretDiaryDao(context);
		SecretDiaryBean bean = new SecretDiaryBean();
		bean.setSecretDiaryName(name);
		bean.setSecretDiaryContent(name + " content");
		bean.setSecretDiaryDate(date);
		bean.setSecretDiaryId((int) dao.insertSecretDiary(bean));
		dao.close();
		return bean;
	}

	/** The days (yyyy-MM-dd) whose calendar cells under view show the diary mark. */
	public static void marked(View view, Set<String> days) {
		if (view instanceof CalendarCellView && view.findViewById(R.id.has_diary_iv).getVisibility() == View.VISIBLE) {
			LunarCalendar date = (LunarCalendar) view.getTag();
			days.add(DateUtil.getRealDate(date.getGregorianDate(Calendar.YEAR),
					date.getGregorianDate(Calendar.MONTH), date.getGregorianDate(Calendar.DAY_OF_MONTH)));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				marked(((ViewGroup) view).getChildAt(i), days);
			}
		}
	}
}
