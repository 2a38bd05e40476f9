// Stand-in for the ad server's event report, which is not rebuilt: it takes the report and sends nothing.
package com.zaldetec.filemanager.ads;

import android.content.Context;

public class AdEventReporter {

	public AdEventReporter(Context context) {
	}

	public void report(String payload, int reportType) {
	}
}
