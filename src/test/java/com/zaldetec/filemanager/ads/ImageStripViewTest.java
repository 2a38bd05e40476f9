/*
 * Checks that ImageStripView adds one child per bitmap, in list order, with that bitmap as the
 * child's background. Tapping a child hands its index to the listener.
 */
package com.zaldetec.filemanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageStripViewTest {

	@Test
	public void showsTheBitmapsGivenAndReportsTheTappedIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageStripView strip = new ImageStripView(activity);
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < 3; i++)
			bitmaps.add(Bitmap.createBitmap(20 + i, 10, Bitmap.Config.ARGB_8888));
		strip.setImages(bitmaps);
		activity.setContentView(strip);
		// Lets any work the strip posted while being attached run before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array, so the lambda can write the tapped index back.
		int[] tapped = { -1 };
		strip.setListener(position -> tapped[0] = position);

		assertEquals(3, strip.getChildCount());
		for (int i = 0; i < 3; i++)
			assertSame(bitmaps.get(i), ((BitmapDrawable) strip.getChildAt(i).getBackground()).getBitmap());
		// Tapping the middle of three children must report index 1.
		strip.getChildAt(1).performClick();
		assertEquals(1, tapped[0]);
	}
}
