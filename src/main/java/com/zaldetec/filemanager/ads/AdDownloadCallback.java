/*
 * Reacts to progress and state changes of ad downloads. For apk files it shows download, finished
 * and failed notifications, starts installation, records and reports state 4, and starts the
 * impression timer; for other files, such as banner images, it sends the file path and the task
 * tag to the handler.
 */
package com.zaldetec.filemanager.ads;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaldetec.filemanager.ads.common.AdTracker;
import com.zaldetec.filemanager.download.task.DownloadTask;
import com.zaldetec.filemanager.download.task.ProgressListener;

import java.io.File;
import java.io.IOException;

class AdDownloadCallback implements ProgressListener {

	private Context context;

	private AdInfo ad;
	private Handler handler;
	/**
	 * Last percentage notified, so onProgress posts only when the value grows.
	 */
	private int lastProgress = 0;

	public AdDownloadCallback(Context context, AdInfo ad, Handler handler) {
		this.context = context;
		this.ad = ad;
		this.handler = handler;
	}

	@Override
	public void onStateChanged(DownloadTask task, int state) {
		File file = task.getFile();
		if(file == null) return;
		switch (state) {
		default:
			break;

		// Banner image callbacks are built with a null ad, so only apk downloads with an ad are
		// announced.
		case DownloadTask.STATE_DOWNLOADING:
			if((file.getName().endsWith(".apk")) && (this.ad != null))
				AdInstaller.onDownloadStarted(this.ad);
			break;
		case DownloadTask.STATE_FINISHED:
			// The apk branch reads ad fields, so apk downloads need a callback built with a
			// non-null ad.
			if(file.getName().endsWith(".apk")) {
				String path = file.getAbsolutePath();
				// Files in the app's private directory must be readable by the installer.
				if(path.startsWith("/data/data/")) {
					try {
						Runtime.getRuntime().exec(new String[] { "chmod", "644", file.getAbsolutePath() });
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(task.getFile() != null) {
					String title = AdConstants.DOWNLOAD_DONE_TITLE;
					AdDownloader.showNotification(context, android.R.drawable.stat_sys_download_done, title, ad.adId, Notification.FLAG_NO_CLEAR, AdUtils.getInstallIntent(context, task.getFile()), ad.appName, -1, ad.reportType);
					AdUtils.installApk(context, task.getFile().getPath(), ad.packageName);
					ImpressionTimerThread.ensureStarted(context, ad.adId, ad.reportType);
					if (AdUtils.getDeviceId(context) != null) {
						AdUtils.saveAdState(AdUtils.getDeviceId(context), ad.adId, 4, false, ad.reportType);
					}
					// The event string has the form "adId,state;", here with state 4.
					new AdEventReporter(context).report(ad.adId + ",4;", ad.reportType);
					if(handler != null) {
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putInt("advertId", ad.adId);
						message.setData(bundle);
						// Carries only advertId, with no filePath, so BannerImageHandler and
						// ContainerImageHandler return early on such a message.
						handler.sendMessage(message);
					}
					if (file.getName().endsWith(".apk"))
						AdInstaller.onDownloadFinished(ad);
					AdTracker.track(context, ad);
				}
			}
			else {
				if(handler != null) {
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putString("filePath", task.getFile().getPath());
					// The tag must be a non-null Integer, as AdBannerView sets with the image
					// index.
					bundle.putInt("tag", (Integer) task.getTag());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			break;
		case DownloadTask.STATE_FAILED:
			if((file != null) && (file.getName().endsWith(".apk"))) {
				String title = AdConstants.DOWNLOAD_FAILED_TITLE;
				// Error code 1 picks a separate title from other failures.
				if(task.getErrorCode() == 1)
					title = AdConstants.DOWNLOAD_ERROR_TITLE;
				Intent intent = new Intent();
				AdDownloader.showNotification(this.context, android.R.drawable.stat_notify_error, title, ad.adId, Notification.FLAG_AUTO_CANCEL, intent, ad.errorText, -1, ad.reportType);
			}

			break;
		}
	}

	@Override
	public void onProgress(DownloadTask task, long amount) {
		File file = task.getFile();
		if((file != null) && (file.getName().endsWith(".apk"))) {
			// The total is not known while it is zero or less.
			int total = task.fetchTotalSize();
			// The 100L keeps the multiplication in long; with 2,500,000 of 10,000,000 bytes done
			// the result is 25.
			int progress = total > 0 ? (int) (task.getDownloadedSize() * 100L / total) : 0;
			// Notifies at most once per whole percent gained, e.g. from 24 to 25 but not again at
			// 25.
			if(progress - lastProgress >= 1) {
				lastProgress = progress;
				Intent intent = new Intent();
				AdDownloader.showNotification(context, android.R.drawable.stat_sys_download, AdConstants.DOWNLOADING_TITLE, ad.adId, Notification.FLAG_AUTO_CANCEL, intent, ad.appName, lastProgress, ad.reportType);
			}
		}
	}
}
