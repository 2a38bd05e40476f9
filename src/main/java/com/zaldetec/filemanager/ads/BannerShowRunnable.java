/*
 * Builds the banner layout, then hands the banner to its container; binding comes second so the
 * banner is already built when the container refreshes its pager.
 */
package com.zaldetec.filemanager.ads;

class BannerShowRunnable implements Runnable {

	final BannerLoadThread loader;

	BannerShowRunnable(BannerLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.banner.buildLayout();

		this.loader.banner.adContainer
				.bindBanner(this.loader.banner);
	}
}
