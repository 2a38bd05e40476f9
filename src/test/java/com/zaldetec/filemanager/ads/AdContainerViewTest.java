/*
 * Robolectric tests of the ad container, which loads the cached ads into a list whose single row
 * is an AdBannerView with one image view per ad. Each image is read from its file on external
 * storage; if that file is missing, it is downloaded from a local HTTP server and saved there. An
 * ad without a URL still gets a view but no file. A tap on an image hands the ad to the listener
 * and writes an impression record. The banner's height follows screen density, and bindBanner
 * installs a given banner.
 */
package com.zaldetec.filemanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Native graphics give bitmaps real pixels, which png encodes and color reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdContainerViewTest {
	private HttpServer server;
	private String blueUrl;
	private Activity activity;
	private final List<AdItem> selected = new ArrayList<AdItem>();

	@Before
	public void setUp() throws Exception {
		// Images and impression records live on external storage, so it must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This device id later appears in the impression record.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		// Port 0 takes a free local port, and blueUrl is built from the port actually given.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/blue.png", exchange -> {
			byte[] body = png(Color.BLUE);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		blueUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Encodes a 2 by 2 PNG filled with a single color.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Runs the main looper until done holds, for at most five seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The file the banner looks for before it downloads an ad's image. */
	private static File bannerImage(AdItem ad) {
		return new File(Environment.getExternalStorageDirectory() + "/" + AdConstants.AD_IMAGE_DIR + ad.adId
				+ "/" + AdUtils.getFileName(ad.imageUrl) + AdConstants.IMAGE_SUFFIX);
	}

	/**
	 * Reads the top-left pixel of the bitmap an image view shows.
	 */
	private static int color(Object imageView) {
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getPixel(0, 0);
	}

	private AdBannerView startContainer() throws InterruptedException {
		AdContainerView container = new AdContainerView(activity, selected::add);
		activity.setContentView(container);
		container.start();
		// The list is the first child of the container's second child. Its adapter is set only
		// after loading, and row 0 is the banner.
		AdListView list = (AdListView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
		waitFor(() -> list.getAdapter() != null);
		return (AdBannerView) list.getAdapter().getView(0, null, list);
	}

	@Test
	public void cachedAdsShowOneImageEachAMissingImageIsDownloadedAndNoUrlFetchesNothing() throws Exception {
		AdItem onDisk = new AdItem(1, "http://127.0.0.1:1/red.png");
		AdItem remote = new AdItem(2, blueUrl);
		bannerImage(onDisk).getParentFile().mkdirs();
		Files.write(bannerImage(onDisk).toPath(), png(Color.RED));
		// One ad has its image on disk, one has it only on the server, and one has no URL.
		AdUtils.cacheAds(activity, new AdItem[] { onDisk, remote, new AdItem(4, null) });

		AdBannerView banner = startContainer();
		assertEquals(3, banner.imageViews.size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), AdConstants.AD_IMAGE_DIR + "4").exists());
		// Red can only come from the file written above.
		assertEquals(Color.RED, color(banner.imageViews.get(0)));
		// The download arrives later; once it does, the view shows blue and the file exists at the
		// banner's path.
		waitFor(() -> color(banner.imageViews.get(1)) == Color.BLUE);
		assertTrue(bannerImage(remote).exists());
	}

	@Test
	public void withNoCacheAndNoAdsFromTheServerNoBannerShows() throws Exception {
		AdBannerView banner = startContainer();
		// With nothing cached and nothing from the server, the banner has no images and its first
		// child is hidden.
		assertEquals(0, banner.imageViews.size());
		assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
	}

	@Test
	public void aBannerTapTellsTheListenerAndRecordsTheImpression() throws Exception {
		AdUtils.cacheAds(activity, new AdItem[] { new AdItem(3, blueUrl) });
		AdBannerView banner = startContainer();
		((View) banner.imageViews.get(0)).performClick();
		assertEquals(3, selected.get(0).adId);
		File record = new File(Environment.getExternalStorageDirectory(),
				AdConstants.AD_IMAGE_DIR + "3" + AdConstants.RECORD_FILE_SUFFIX);
		// The record holds the device id and the ad id, followed by 0 and a semicolon.
		assertEquals("dev1,3,0;", Files.readString(record.toPath()));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void atOtherDensitiesTheBannerScalesItsHeight() throws Exception {
		AdUtils.cacheAds(activity, new AdItem[] { new AdItem(3, blueUrl) });
		AdBannerView banner = startContainer();
		// Expected height of the banner's first child under the xxhdpi qualifier.
		assertEquals(381, banner.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void bindBannerShowsTheBannerGiven() {
		AdContainerView container = new AdContainerView(activity, selected::add);
		AdBannerView other = new AdBannerView(activity, selected::add, container);
		other.ads = new AdItem[] { new AdItem(5, null) };
		container.bindBanner(other);
		AdListView list = (AdListView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
		// The adapter returns the very banner passed to bindBanner.
		assertSame(other, list.getAdapter().getView(0, null, list));
	}
}
