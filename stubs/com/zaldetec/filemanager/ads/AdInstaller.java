// Stand-in for the ad SDK's install bookkeeping around app downloads, which is not rebuilt:
// it takes the calls and does nothing.
package com.zaldetec.filemanager.ads;

public class AdInstaller {

	public static void onDownloadStarted(AdInfo ad) {
	}

	public static void onDownloadFinished(AdInfo ad) {
	}
}
