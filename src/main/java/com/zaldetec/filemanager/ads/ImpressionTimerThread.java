/*
 * Keeps one shared instance that reports the app state for the most recent ad. ensureStarted
 * refreshes lastActivityTime and resets lastState; the first call starts the thread, which
 * schedules an ImpressionTimerTask, and the task clears instance after ten idle seconds so the
 * next call starts a new one.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;

import java.util.Timer;

public class ImpressionTimerThread extends Thread {

	Context context;

	int adId = 0;
	int reportType = 0;

	Timer timer;

	/**
	 * Shared with ImpressionTimerTask, which compares it with the current time; only ensureStarted
	 * and the constructor refresh it.
	 */
	static long lastActivityTime = System.currentTimeMillis();

	static int lastState = 0;
	static ImpressionTimerThread instance = null;

	private ImpressionTimerThread(Context context, int adId, int reportType) {

		this.context = context;
		lastActivityTime = System.currentTimeMillis();
		this.adId = adId;
		this.reportType = reportType;
	}

	public static synchronized ImpressionTimerThread ensureStarted(Context context,
			int adId, int type) {
		lastActivityTime = System.currentTimeMillis();
		lastState = 0;

		if (instance == null) {
			instance = new ImpressionTimerThread(context, adId, type);

			instance.start();
		} else {
			// The running timer reports for the newest ad.
			instance.adId = adId;
			instance.reportType = type;
		}

		return instance;
	}

	/**
	 * Polls the app state every 500 ms until the timer task cancels itself.
	 */
	@Override
	public void run() {
		super.run();
		ImpressionTimerTask impressionTimerTask = new ImpressionTimerTask(this);
		this.timer = new Timer();
		this.timer.schedule(impressionTimerTask, 0, 500);
	}
}
