// Stand-in for the ad server's list of ads, which is not rebuilt: it answers no ads and reaches no server.
package com.zaldetec.filemanager.ads;

import android.content.Context;

public class AdRepository {

	private static final AdRepository INSTANCE = new AdRepository();

	public static AdRepository getInstance(Context context) {
		return INSTANCE;
	}

	public AdItem[] loadAds() {
		return new AdItem[0];
	}
}
