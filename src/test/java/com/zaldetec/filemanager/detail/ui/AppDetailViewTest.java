/*
 * Robolectric tests of AppDetailView in native graphics mode. They cover the setters' text and
 * size formatting, and thumbnail taps opening the full-screen gallery at their index, with
 * closeGallery bringing the body back. They also cover footer buttons reaching one click listener
 * with their Integer tags, setPosition showing the screenshot grid once its adapter arrives, and
 * taps on the description toggling its line cap and arrow. Each test builds a fresh view inside
 * Host and idles the main looper, so the view is attached and laid out first.
 */
package com.zaldetec.filemanager.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDetailViewTest {

	// Robolectric 4.18.1's wallpaper service needs a class that android-all 15 lacks, so the host
	// answers the wallpaper height itself.
	public static class Host extends Activity {
		@Override
		public int getWallpaperDesiredMinimumHeight() {
			return 40;
		}
	}

	private Activity activity;
	private AppDetailView view;

	@Before
	public void showView() {
		activity = Robolectric.buildActivity(Host.class).setup().get();
		view = new AppDetailView(activity, 0);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * findViewsWithText matches text it contains, ignoring case. So each hit must also be shown
	 * and equal the text exactly, and a hidden copy or a longer string doesn't count.
	 */
	private boolean showsText(String text) {
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void settersShowTheirValuesAndSizesAreFormatted() {
		assertTrue(view.isShown());
		view.setTitle("Title");
		view.setSubtitle("Sub");
		view.setLabel("Label");
		view.setDescription("About it");
		view.setVersion("1.2");
		view.setDeveloper("Dev");
		// 1500 KB is shown as 1500 / 1024 = 1.4648, cut to two decimals: "1.46".
		view.setSizeKb(1500);
		for (String s : new String[] { "Title", "Sub", "Label", "About it", "1.2", "Dev", "1.46" }) {
			assertTrue(s, showsText(s));
		}
		// 300.2 KB is expected as "301", so a fraction rounds up, not to the nearest whole number.
		view.setSizeKb(300.2f);
		assertTrue(showsText("301"));
		// 1572864 / 1048576 = 1.5 is shown as "1.5". For 512000, the expected "500.0" is 512000 /
		// 1024 with one decimal.
		view.setSizeMb(1572864);
		assertTrue(showsText("1.5"));
		view.setSizeMb(512000);
		assertTrue(showsText("500.0"));
	}

	@Test
	public void thumbnailTapOpensGalleryAtItsIndexAndCloseBringsBodyBack() {
		List<Bitmap> shots = Arrays.asList(shot(Color.RED), shot(Color.GREEN), shot(Color.BLUE));
		view.setScreenshots(shots);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, view.fullScreenGallery.getCount());

		// The gallery opens at position 2 after tag 2 is tapped, and the body is hidden while it
		// shows.
		view.findViewWithTag(Integer.valueOf(2)).performClick();
		assertEquals(View.GONE, view.contentLayout.getVisibility());
		assertEquals(View.VISIBLE, view.fullScreenGallery.getVisibility());
		assertEquals(2, view.fullScreenGallery.getSelectedItemPosition());

		assertTrue(view.closeGallery());
		assertEquals(View.VISIBLE, view.contentLayout.getVisibility());
		assertEquals(View.GONE, view.fullScreenGallery.getVisibility());
		// closeGallery reports whether there was a gallery to close: true the first time, false
		// once the body is back.
		assertFalse(view.closeGallery());
	}

	private static Bitmap shot(int color) {
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void footerButtonsReachTheListenerByTag() {
		final List<Object> tags = new ArrayList<Object>();
		view.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tags.add(v.getTag());
			}
		});
		// No screenshots are set in this test. The recorded list, in click order, shows that each
		// button hands the listener its own view and tag.
		for (int tag : new int[] { 4, 1, 22 }) {
			view.findViewWithTag(Integer.valueOf(tag)).performClick();
		}
		assertEquals(Arrays.<Object>asList(4, 1, 22), tags);
	}

	@Test
	public void setPositionSwapsSpinnerForGrid() throws InterruptedException {
		assertEquals(View.GONE, view.screenshotGrid.getVisibility());
		view.setPosition(3);
		// The adapter is not there at once. The loop sleeps 10 ms and drains the main looper up to
		// 500 times, about five seconds, until it is set. The count of 0 matches the empty
		// FileItem array that LoaderThread sends with what == 1.
		for (int i = 0; i < 500 && view.adapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, view.screenshotGrid.getVisibility());
		assertEquals(view.adapter, view.screenshotGrid.getAdapter());
		assertEquals(0, view.screenshotGrid.getAdapter().getCount());
	}

	@Test
	public void descriptionTapTogglesLineCapAndArrow() {
		ViewGroup parent = (ViewGroup) view.descriptionText.getParent();
		// The arrow is the sibling right after the description text in the same parent.
		ImageView arrow = (ImageView) parent.getChildAt(parent.indexOfChild(view.descriptionText) + 1);
		// The text starts capped at 5 lines. The first tap lifts the cap to 40, and the second
		// sets it to 3, not back to 5.
		assertEquals(5, view.descriptionText.getMaxLines());
		assertTrue(pointsDown(arrow));

		view.descriptionText.performClick();
		assertEquals(40, view.descriptionText.getMaxLines());
		assertFalse(pointsDown(arrow));

		view.descriptionText.performClick();
		assertEquals(3, view.descriptionText.getMaxLines());
		assertTrue(pointsDown(arrow));
	}

	// The down arrow is widest at its top row, the up arrow has its tip there.
	private static boolean pointsDown(ImageView arrow) {
		return Color.alpha(((BitmapDrawable) arrow.getDrawable()).getBitmap().getPixel(2, 0)) != 0;
	}
}
