/*
 * Passes the tapped button's tag, its index in the strip, to the strip's listener, which must be
 * set first.
 */
package com.zaldetec.filemanager.ads;

import android.view.View;

class ImageStripClickListener implements View.OnClickListener {
	final ImageStripView strip;
	ImageStripClickListener(ImageStripView stripView) {
		strip = stripView;
	}
	@Override
	public void onClick(View view) {
		strip.listener.onItemSelected((Integer) view.getTag());
	}
}
