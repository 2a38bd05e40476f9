/*
 * Turns an image file on disk into a Bitmap or a Drawable. loadDrawable decodes through loadBitmap
 * and wraps the result with BitmapUtils.toDrawable. It returns null whenever the bitmap is null.
 */
package com.zaldetec.filemanager.ads.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

	/** The image in the file, or null when it can't be read. */
	public static Bitmap loadBitmap(Context context, String path) {
		try (InputStream in = new FileInputStream(path)) {
			// decodeStream also returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Drawable loadDrawable(Context context, String path) {
		Bitmap bitmap = loadBitmap(context, path);
		return bitmap == null ? null : BitmapUtils.toDrawable(context, bitmap);
	}
}
