/*
 * Posted to run after layout, when the button width is measured, and sets the button height from
 * that width.
 */
package com.zaldetec.filemanager.ads;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.List;

class ImageStripLayoutRunnable implements Runnable{
	final ImageStripView strip;
	final List<Bitmap> images;
	final LinearLayout.LayoutParams params;
	
	ImageStripLayoutRunnable(ImageStripView stripView, List<Bitmap> bitmaps, LinearLayout.LayoutParams paramsArgs) {
		strip = stripView;
		images = bitmaps;
		params =  paramsArgs;
	}
	
	// Keeps the first bitmap's aspect ratio at the measured button width.
	@Override
	public void run() {
		int imageButtonWidth = strip.imageButton.getWidth();
		int bitmapWidth = images.get(0).getWidth();
		
		// A 200 by 100 bitmap and a 300-pixel-wide button give height 100 * 300 / 200 = 150; the
		// first bitmap must have a non-zero width.
		int imageButtonHeight = (images.get(0).getHeight() * imageButtonWidth) / bitmapWidth;
		params.height = imageButtonHeight;
		strip.imageButton.setLayoutParams(params);
	}
}
