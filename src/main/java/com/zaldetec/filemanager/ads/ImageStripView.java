/*
 * A row of equally weighted image buttons, one per bitmap, each tagged with its index. Taps go
 * through ImageStripClickListener to the listener set by setListener, and each button posts an
 * ImageStripLayoutRunnable that adjusts height after layout.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zaldetec.filemanager.crypto.DimensionUtil;
import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.util.List;

public class ImageStripView extends LinearLayout{

	private Context context;
	/**
	 * Last button created by setImages; ImageStripLayoutRunnable reads it when it runs.
	 */
	ImageButton imageButton;
	ImageStripListener listener = null;

	public ImageStripView(Context context) {
		super(context);
		this.context =context;
		setBackgroundColor(0xFFECECEC);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * index is the child position, which matches the button's tag when setImages added the only
	 * children.
	 */
	public void setItemBackground(Bitmap bitmap, int index) {
		((ImageButton) getChildAt(index)).setBackgroundDrawable(BitmapUtils.toDrawable(this.context,bitmap));
	}

	public void setListener(ImageStripListener listener) {
		this.listener = listener;
	}

	public void setImages(final List<Bitmap> bitmaps) {
		for (int i = 0; i < bitmaps.size(); i++) {
			imageButton = new ImageButton(context);
			imageButton.setBackgroundDrawable(
					BitmapUtils.toDrawable(this.context, bitmaps.get(i)));
			imageButton.setTag(i);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 on every button splits the row width equally, minus the 3 dp margins.
			layout.weight = 1;
			int margin = DimensionUtil.dipToPx(this.context, 3);
			layout.bottomMargin = margin;
			layout.topMargin = margin;
			layout.leftMargin = margin;
			layout.rightMargin = margin;
			this.addView(imageButton,layout);
			this.imageButton.setOnClickListener(new ImageStripClickListener(this));
			
			imageButton.post(new ImageStripLayoutRunnable(this, bitmaps, layout));
		}
	}
}
