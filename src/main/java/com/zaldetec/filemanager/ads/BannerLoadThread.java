/*
 * Loads the banner's ads on a background thread, preferring cached ads and caching freshly loaded
 * ones, then posts BannerShowRunnable so the layout is built on the handler's thread.
 */
package com.zaldetec.filemanager.ads;

class BannerLoadThread extends Thread {

	final AdBannerView banner;

	BannerLoadThread(AdBannerView view) {
		this.banner = view;
	}

	@Override
	public void run() {
		this.banner.ads = AdUtils.getCachedAds(this.banner.context);
		if (this.banner.ads == null) {
			this.banner.ads = AdRepository.getInstance(this.banner.context).loadAds();

			AdUtils.cacheAds(this.banner.context,
					this.banner.ads);
		}

		this.banner.imageHandler
				.post(new BannerShowRunnable(this));
	}
}
