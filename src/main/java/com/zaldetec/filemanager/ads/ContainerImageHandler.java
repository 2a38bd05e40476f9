/*
 * Same role as BannerImageHandler for the container: it decodes the file at the message's filePath
 * and sets it on the container's image view at the message's tag index.
 */
package com.zaldetec.filemanager.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zaldetec.filemanager.ads.common.ImageLoader;
import com.zaldetec.filemanager.detail.image.BitmapUtils;

class ContainerImageHandler extends Handler {

	final AdContainerView container;

	ContainerImageHandler(AdContainerView view) {
		this.container = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		int idx = b.getInt("tag");

		String filePath = b.getString("filePath");
		// A missing path returns early, so messages carrying only advertId are ignored.
		if (filePath == null)
			return;

		Bitmap bm = ImageLoader.loadBitmap(this.container.context, filePath);
		// A file that fails to decode leaves the views unchanged.
		if (bm != null) {
			Drawable d = BitmapUtils.toDrawable(this.container.context,
					bm);
			for (int i = 0; i < this.container.imageViews.size(); ++i)
				if (idx == i) {
					((ImageView) this.container.imageViews.get(i))
							.setImageDrawable(d);
					break;
				}
		}
	}
}
