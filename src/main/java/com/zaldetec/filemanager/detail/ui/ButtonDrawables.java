/*
 * Derives two top-to-bottom gradients from one base colour. The dark gradient runs from the base
 * down to 70% of each channel. The light gradient runs from halfway to white down to the base.
 */
package com.zaldetec.filemanager.detail.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaldetec.filemanager.crypto.StringDecryptor;

/**
 * The header's and footer's gradients for a theme. The theme is the bars' colour; 0 takes
 * StringDecryptor.barColor.
 */
class ButtonDrawables {

	Drawable darkGradient;
	Drawable lightGradient;

	ButtonDrawables(AppDetailView owner, int theme) {
		int base = theme != 0 ? theme : Color.parseColor(StringDecryptor.barColor);
		// Example: #3366aa, which is (51,102,170), gives dark (35,71,119) and light (153,178,212),
		// because integer division rounds down. Color.rgb makes both derived colours opaque.
		int dark = Color.rgb(Color.red(base) * 7 / 10, Color.green(base) * 7 / 10, Color.blue(base) * 7 / 10);
		int light = Color.rgb((Color.red(base) + 255) / 2, (Color.green(base) + 255) / 2, (Color.blue(base) + 255) / 2);
		darkGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { base, dark });
		lightGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { light, base });
	}
}
