/*
 * Runs every 500 ms on the timer, reports the app state for the current ad when it changes between
 * foreground and background, and cancels the timer once ten seconds pass after the last
 * ensureStarted call.
 */
package com.zaldetec.filemanager.ads;

import java.util.TimerTask;

class ImpressionTimerTask extends TimerTask {

	final ImpressionTimerThread owner;

	ImpressionTimerTask(ImpressionTimerThread thread) {
		this.owner = thread;
	}

	@Override
	public void run() {
		int state = AdUtils.getAppState(this.owner.context);

		// Other states are not reported; since ensureStarted resets lastState to 0, the first
		// foreground or background reading is.
		if (((state == AdUtils.APP_FOREGROUND) || (state == AdUtils.APP_BACKGROUND))
				&& (state != ImpressionTimerThread.lastState)) {
			ImpressionTimerThread.lastState = state;

			AdEventReporter reporter = new AdEventReporter(this.owner.context);

			StringBuilder sb = new StringBuilder();
			sb.append(this.owner.adId);
			sb.append(",");
			sb.append(state);
			sb.append(";");

			reporter.report(sb.toString(), this.owner.reportType);
		}

		// Stop polling after 10 seconds without activity.
		synchronized (ImpressionTimerThread.class) {
			if (System.currentTimeMillis() - ImpressionTimerThread.lastActivityTime > 10000L) {
				if (this.owner.timer != null) {
					this.owner.timer.cancel();
					ImpressionTimerThread.instance = null;
				}
			}
		}
	}
}
