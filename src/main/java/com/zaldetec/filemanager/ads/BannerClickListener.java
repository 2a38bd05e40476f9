/*
 * Handles a tap on a banner image: the view's tag indexes ads, the selection goes to the banner's
 * listener, and state 0 is recorded and reported with report type 2.
 */
package com.zaldetec.filemanager.ads;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

	final AdBannerView banner;

	BannerClickListener(AdBannerView view) {
		this.banner = view;
	}

	@Override
	public void onClick(View view) {
		int adIndex = (Integer) view.getTag();

		this.banner.listener.onAdSelected(this.banner.ads[adIndex]);

		AdRecordStore.recordImpression(
				AdUtils.getDeviceId(this.banner.context), this.banner.ads[adIndex].adId, 0);

		new AdEventReporter(this.banner.context).report(this.banner.ads[adIndex].adId
				+ ",0;", 2);
	}
}
