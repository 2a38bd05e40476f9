/*
 * Puts a downloaded banner image into the image view whose position equals the message's tag, as
 * sent by AdDownloadCallback.
 */
package com.zaldetec.filemanager.ads;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zaldetec.filemanager.ads.common.ImageLoader;

class BannerImageHandler extends Handler {

	final AdBannerView banner;

	BannerImageHandler(AdBannerView view) {
		this.banner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		int idx = b.getInt("tag");

		String filePath = b.getString("filePath");
		// Messages without a file path, such as the apk message with only advertId, change
		// nothing.
		if (filePath == null)
			return;

		Drawable d = ImageLoader.loadDrawable(this.banner.context, filePath);
		if (d == null)
			return;
		// An index outside the list leaves every view unchanged.
		for (int i = 0; i < this.banner.imageViews.size(); ++i)
			if (idx == i) {
				((ImageView) this.banner.imageViews.get(i))
						.setImageDrawable(d);
				break;
			}
	}
}
