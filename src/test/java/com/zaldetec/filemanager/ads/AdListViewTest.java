/*
 * Robolectric tests of paged ad loading: a banner holds five ad items and a pager built with 2
 * adds them to its first child list two at a time. The adapter count is always the ads shown plus
 * two more rows. The footer text stays visible while ads remain. More pages load either by
 * clicking the footer or by scrolling with the end of the list in view.
 */
package com.zaldetec.filemanager.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListViewTest {
	private AdListView list;

	@Before
	public void showFirstPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdBannerView banner = new AdBannerView(activity, null, null);
		// The ads array is filled directly with five items on loopback addresses, so the pager
		// pages over a known set.
		banner.ads = new AdItem[5];
		for (int i = 0; i < 5; i++)
			banner.ads[i] = new AdItem(i, "http://127.0.0.1:1/" + i);
		AdPagerView pager = new AdPagerView(activity, 2, null);
		pager.setBanner(banner);
		activity.setContentView(pager);
		pager.refresh();
		list = (AdListView) pager.getChildAt(0);
		// After refresh, the first page holds two of the five ads. The footer stays visible
		// because three remain.
		assertEquals(2 + 2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.footerText.getVisibility());
	}

	@Test
	public void theFooterLoadsPageAfterPageAndHidesOnceAllAreLoaded() {
		// Each click adds the next page: from 2 to 4 ads, then only the last one (5). With nothing
		// left, the footer goes and its text is back to the load-more text.
		list.footerText.performClick();
		assertEquals(4 + 2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.footerText.getVisibility());
		list.footerText.performClick();
		assertEquals(5 + 2, list.getAdapter().getCount());
		assertEquals(View.GONE, list.footerText.getVisibility());
		assertEquals(AdConstants.LOAD_MORE_TEXT, list.footerText.getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsPagesWhileTheEndShows() {
		// Drains pending main-thread work first: with no scroll, the count stays at the first
		// page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2 + 2, list.getAdapter().getCount());
		// With a touch-scroll state and a fresh layout, the end stays in view. Pages keep loading
		// in one idle, from 4 straight to 7 rows.
		list.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5 + 2, list.getAdapter().getCount());
	}
}
