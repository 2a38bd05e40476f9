/*
 * Starts an ad's download task with a progress listener and shows that ad's notification.
 * Notifications and their pending intents are keyed by ad id, so a later call for the same ad
 * replaces the earlier one. On API 26 and up, each call creates or updates a low-importance
 * channel before building.
 */
package com.zaldetec.filemanager.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaldetec.filemanager.download.task.DownloadTask;
import com.zaldetec.filemanager.download.task.ProgressListener;

public class AdDownloader {
	private static final String CHANNEL_ID = "ad_downloads";

	public static void download(Context context, DownloadTask task, ProgressListener listener) {
		// The listener is attached before start, so it is in place when the task begins.
		task.setListener(listener);
		task.start();
	}

	/** Shows the download notification of an ad; progress -1 shows none. */
	public static void showNotification(Context context, int icon, String title, int adId, int flags,
			Intent intent, String text, int progress, int reportType) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists adds no second channel; the current title
			// is passed as the channel's name.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setContentIntent(PendingIntent.getActivity(context, adId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The bar's maximum is 100, so progress is a percentage; a negative value shows no bar.
		if (progress >= 0)
			builder.setProgress(100, progress, false);
		Notification notification = builder.build();
		// Caller flags are ORed in after build, on top of the builder's own flags.
		notification.flags |= flags;
		nm.notify(adId, notification);
	}
}
