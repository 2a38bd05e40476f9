/*
 * Static helpers for the ad code. They cover where ad files live on external storage, a cache of
 * ad ids and image URLs in the app's files directory, UTF-8 file reading and writing, device
 * facts, APK install intents and whether this process is in the foreground. getCachedAds parses
 * exactly the text cacheAds writes, which is one "adId,url" pair per line. The class keeps no
 * state of its own.
 */
package com.zaldetec.filemanager.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

public final class AdUtils {
	/** State reported while the app is in the foreground. */
	static final int APP_FOREGROUND = 6;
	/** State reported while the app is in the background. */
	static final int APP_BACKGROUND = 7;

	private static final String ADS_CACHE_FILE = "ads.cache";

	/** Directory, relative to external storage, of the ad data of the given report type. */
	public static String getDataDir(int type) {
		// Every report type maps to the same directory, AdConstants.AD_IMAGE_DIR.
		return AdConstants.AD_IMAGE_DIR;
	}

	/** Where a file of an ad is kept, in a directory made ready: the path AdBannerView looks for first. */
	public static File getCachePath(Context context, String fileName, int adId, int type) {
		File file = new File(Environment.getExternalStorageDirectory(), getDataDir(type) + adId + "/" + fileName);
		// This creates the ad's own folder, named by the data directory plus adId, so the caller
		// can write the file at once. The result of mkdirs is not checked.
		file.getParentFile().mkdirs();
		return file;
	}

	public static String getFileName(String url) {
		// The name is the URL's String.hashCode in hex, 1 to 8 digits, with negative hashes in
		// two's complement. Different URLs can therefore share a name.
		return Integer.toHexString(url.hashCode());
	}

	public static String readFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			// The buffer is sized from file.length() cast to int. The loop keeps reading because
			// one read may return fewer bytes than asked. It stops early at end of stream, so only
			// the n bytes read are decoded.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return new String(data, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read error yields null, which getCachedAds treats the same as a missing cache.
			return null;
		}
	}

	public static void writeFile(File file, String content) {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Write errors are only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	public static String[] split(String s, String separator) {
		// Pattern.quote makes the separator literal rather than a regex. Null input gives null.
		return s == null ? null : s.split(Pattern.quote(separator));
	}

	/** The ads kept in the app's storage, or null when none are cached. */
	public static AdItem[] getCachedAds(Context context) {
		File file = new File(context.getFilesDir(), ADS_CACHE_FILE);
		String content = file.exists() ? readFile(file) : null;
		if (content == null || content.isEmpty())
			return null;
		// Example: the content "12,\n7," becomes AdItem(12, null) and AdItem(7, null), because an
		// empty URL part turns into null. Every line must contain a comma, since the id is taken
		// from the text before it.
		String[] lines = split(content, "\n");
		AdItem[] ads = new AdItem[lines.length];
		for (int i = 0; i < lines.length; ++i) {
			int comma = lines[i].indexOf(',');
			String url = lines[i].substring(comma + 1);
			ads[i] = new AdItem(Integer.parseInt(lines[i].substring(0, comma)), url.isEmpty() ? null : url);
		}
		return ads;
	}

	public static void cacheAds(Context context, AdItem[] ads) {
		StringBuilder sb = new StringBuilder();
		for (AdItem ad : ads) {
			// A null image URL is written as empty text, which getCachedAds turns back into null.
			sb.append(ad.adId).append(',').append(ad.imageUrl == null ? "" : ad.imageUrl).append('\n');
		}
		// trim drops the final newline, so reading the file back yields no empty last line.
		writeFile(new File(context.getFilesDir(), ADS_CACHE_FILE), sb.toString().trim());
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Intent getInstallIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void installApk(Context context, String path, String packageName) {
		// packageName is not used. The installer opens on the file at path.
		context.startActivity(getInstallIntent(context, new File(path)));
	}

	public static void saveAdState(String deviceId, int adId, int state, boolean notify, int reportType) {
		// Only deviceId, adId and state are passed to AdRecordStore; notify and reportType are not
		// used.
		AdRecordStore.recordImpression(deviceId, adId, state);
	}

	/** Whether the app's own process is in the foreground (6) or not (7). */
	public static int getAppState(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			// The app counts as foreground only when the process entry with this pid has
			// IMPORTANCE_FOREGROUND. A null process list, or no match, gives APP_BACKGROUND.
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return APP_FOREGROUND;
			}
		}
		return APP_BACKGROUND;
	}
}
