// Stand-in for the ad network's tracking call, which is not rebuilt: it takes the call and reaches no server.
package com.zaldetec.filemanager.ads.common;

import android.content.Context;

import com.zaldetec.filemanager.ads.AdInfo;

public class AdTracker {

	public static void track(Context context, AdInfo ad) {
	}
}
