// Stand-in for the ad SDK's floating-sprite entry point, which is not rebuilt: it takes
// MainActivity's calls (set-up, show, recycle) and does nothing; it shows nothing and reaches no server.
package com.zaldetec.filemanager.ads;

import android.content.Context;

public class MyKAM {

	private static final MyKAM INSTANCE = new MyKAM();

	public static MyKAM getInstance() {
		return INSTANCE;
	}

	public void setCooId(Context context, String cooId) {
	}

	public void showKuguoSprite(Context context, int position) {
	}

	public void recycle(Context context) {
	}
}
