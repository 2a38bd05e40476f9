package com.zaldetec.filemanager.ads.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.zaldetec.filemanager.detail.image.BitmapUtils;

public class ImageLoader {

    /** The image in the file, or null when it can't be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Drawable loadDrawable(Context context, String path) {
        Bitmap bitmap = loadBitmap(context, path);
        return bitmap == null ? null : BitmapUtils.toDrawable(context, bitmap);
    }
}
