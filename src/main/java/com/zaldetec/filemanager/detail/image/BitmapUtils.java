package com.zaldetec.filemanager.detail.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library's numbered images. It has no R of its own, so they are PNG files beside this class
 * on the class path ("<number>.png"), drawn for a 240 dpi screen.
 */
public class BitmapUtils {

	public static Bitmap loadBitmap(Context context, int id) {
		InputStream in = BitmapUtils.class.getResourceAsStream(id + ".png");
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
			return bitmap;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Drawable loadDrawable(Context context, int id) {
		return toDrawable(context, loadBitmap(context, id));
	}

	/**
	 * For backgrounds that stretch to their view: the image keeps no size of its own, so the view
	 * takes its size from its content.
	 */
	public static Drawable loadStretchDrawable(Context context, int id) {
		return new BitmapDrawable(context.getResources(), loadBitmap(context, id)) {
			@Override
			public int getIntrinsicWidth() {
				return -1;
			}

			@Override
			public int getIntrinsicHeight() {
				return -1;
			}
		};
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
