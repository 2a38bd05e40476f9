/*
 * Registered by the banner as the carousel's item-click listener; onItemClick takes no action on
 * any item.
 */
package com.zaldetec.filemanager.ads;

import android.view.View;
import android.widget.AdapterView;

class BannerItemClickListener implements AdapterView.OnItemClickListener {

	final AdBannerView banner;

	BannerItemClickListener(AdBannerView view) {
		this.banner = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
