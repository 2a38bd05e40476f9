/*
 * Drives ImpressionTimerThread through its static fields. ensureStarted returns the running timer
 * for an ad id and report type, and each poll updates lastState from the app's process state.
 * After start, lastState reaches 6. It reaches 7 once the activity manager lists this process as
 * cached. Once lastActivityTime is ten seconds or more in the past, the timer clears its static
 * instance.
 */
package com.zaldetec.filemanager.ads;

import static com.zaldetec.filemanager.ads.AdContainerViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTimerThreadTest {

	@Test
	public void pollsTheAppStateAndStopsAfterTenIdleSeconds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImpressionTimerThread.ensureStarted(context, 8, 2);
		// The first polls use Robolectric's default process list, which yields state 6.
		waitFor(() -> ImpressionTimerThread.lastState == 6);

		// A second ad while the timer runs: its reports go to that ad.
		ImpressionTimerThread timer = ImpressionTimerThread.ensureStarted(context, 9, 3);
		// The timer returned now carries the second ad's id and report type.
		assertEquals(9, timer.adId);
		assertEquals(3, timer.reportType);

		// An entry with this app's package name and pid, marked IMPORTANCE_CACHED, is what the
		// next poll reads, giving state 7.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				context.getPackageName(), Process.myPid(), null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(background));
		waitFor(() -> ImpressionTimerThread.lastState == 7);

		// Ten seconds pass without activity: the next poll stops the timer.
		ImpressionTimerThread.lastActivityTime -= 10001;
		// Moving the last activity back 10001 ms puts it just past the ten-second limit. The stop
		// shows as instance becoming null.
		waitFor(() -> ImpressionTimerThread.instance == null);
	}
}
