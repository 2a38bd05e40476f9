/*
 * Keeps one record file per ad under external storage and moves a device's recorded state for that
 * ad forward.
 */
package com.zaldetec.filemanager.ads;

import android.os.Environment;

import java.io.File;

public class AdRecordStore {
	// Records are stored as "deviceId,adId,state;" entries in one file per ad.
	public static int recordImpression(String deviceId, int adId,
			int state) {
		// Returns the state previously stored for this device and ad, or 0 when none is found. A
		// new record is written only for state 0; an existing one changes only when state is
		// exactly one above it, so stored 2 becomes 3 for state 3 but stays 2 for state 4, and 2
		// is returned in both cases.
		int ret = 0;

		File file = new File(Environment.getExternalStorageDirectory(),
				AdUtils.getDataDir(2) + adId + AdConstants.RECORD_FILE_SUFFIX);

		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
			if (state == 0) {
				String content = deviceId + "," + adId + "," + state
						+ ";";
				AdUtils.writeFile(file, content);
			}
		} else {
			if (!file.exists()) {
				if (state == 0) {
					String content = deviceId + "," + adId + ","
							+ state + ";";
					AdUtils.writeFile(file, content);
				}
			} else if (file.exists()) {
				String content = AdUtils.readFile(file);
				String[] records = AdUtils.split(content, ";");
				if (records != null) {
					if (records.length > 0) {
						boolean isValid = false;
						StringBuffer sb = null;
						for (String record : records) {
							if (sb == null) {
								sb = new StringBuffer();
							}
							String[] fields = AdUtils.split(record, ",");
							// Records without exactly three fields are dropped when the file is
							// rewritten.
							if (fields.length != 3) {
								continue;
							}
							String orgRecord = fields[0] + "," + fields[1]
									+ "," + fields[2] + ";";
							if (deviceId.equals(fields[0])
									&& !"".equals(fields[0])
									&& String.valueOf(adId).equals(fields[1])) {
								isValid = true;
								ret = Integer.valueOf(fields[2]);
								// Only advance the state by one step at a time.
								if (state - ret == 1) {
									fields[2] = state + "";
									orgRecord = fields[0] + "," + fields[1] + ","
											+ fields[2] + ";";
								}
							}
							sb.append(orgRecord);
						}

						if (!isValid) {
							if (sb == null) {
								sb = new StringBuffer();
							}
							if (state == 0) {
								String s = deviceId + "," + adId + ","
										+ state + ";";
								sb.append(s);
							}
						}
						AdUtils.writeFile(file, sb.toString());
					}
				} else if (state == 0) {
					String s = deviceId + "," + adId + "," + state
							+ ";";
					AdUtils.writeFile(file, s);
				}
			}
		}
		return ret;
	}
}
