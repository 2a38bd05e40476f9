/*
 * Shows a carousel banner of ad images and reports taps on them. start() runs a BannerLoadThread
 * once, which fills ads from the cache or the repository off the UI thread and posts back through
 * imageHandler to buildLayout and then to the container's bindBanner. buildLayout makes one image
 * view per ad, tagged with its index, and either loads a cached image file or starts a download
 * whose callback sends the finished path and index to imageHandler. Click listeners reach ads and
 * listener through that index tag.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetec.filemanager.ads.common.ImageLoader;
import com.zaldetec.filemanager.ads.widget.CarouselAdapter;
import com.zaldetec.filemanager.ads.widget.CarouselIndicator;
import com.zaldetec.filemanager.ads.widget.CarouselView;
import com.zaldetec.filemanager.crypto.DimensionUtil;
import com.zaldetec.filemanager.detail.image.BitmapUtils;
import com.zaldetec.filemanager.download.task.DownloadManager;
import com.zaldetec.filemanager.download.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class AdBannerView extends FrameLayout implements AdStartable {
	Context context;
	AdContainerView adContainer;
	AdSelectionListener listener;

	/**
	 * Filled by BannerLoadThread before buildLayout runs; each image view's tag is an index into
	 * this array.
	 */
	AdItem[] ads;
	private FrameLayout bannerFrame;
	private ImageView currentImage;
	private CarouselView carousel;

	/**
	 * Holds the ImageView for ads[i] at position i, which BannerImageHandler relies on to swap in
	 * downloaded images.
	 */
	ArrayList imageViews;

	/**
	 * True until start() first runs; it makes start() launch the load thread only once.
	 */
	private boolean started = true;

	/**
	 * Created with the view, so its messages and posts run on the looper of the thread that
	 * constructs the banner.
	 */
	Handler imageHandler = new BannerImageHandler(this);

	public AdBannerView(Context context, AdSelectionListener adListener,
			AdContainerView container) {
		super(context);
		this.context = context;
		this.adContainer = container;
		this.listener = adListener;
		// The download tasks this banner starts make their requests with this context.
		DownloadManager.current().context = context.getApplicationContext();
	}

	/**
	 * Runs after the ads are loaded; with ads null it only adds the hidden, empty frame.
	 */
	final void buildLayout() {
		bannerFrame = new FrameLayout(context);
		bannerFrame.setVisibility(View.GONE);

		int dpi = AdUtils.getDensityDpi(context);

		// Banner height per screen density; other densities scale the 160 dpi height.
		int h = 0;
		// With dpi 480, none of the listed densities match, so the height comes from dipToPx with
		// 127.
		if (dpi == 120) {
			h = 95;
		} else if (dpi == 160) {
			h = 127;
		} else if (dpi == 240) {
			h = 190;
		} else if (dpi == 320) {
			h = 285;
		} else {
			h = DimensionUtil.dipToPx(context, 127);
		}

		addView(this.bannerFrame, LayoutParams.MATCH_PARENT, h);

		if ((this.ads != null) && (this.ads.length >= 1))
			this.bannerFrame.setVisibility(View.VISIBLE);
		if (this.ads != null) {
			this.imageViews = new ArrayList();

			for (int i = 0; i < this.ads.length; ++i) {
				this.currentImage = new ImageView(this.context);
				this.currentImage.setScaleType(ImageView.ScaleType.FIT_XY);

				this.currentImage.setTag(i);

				this.currentImage
						.setBackgroundColor(Color.BLACK);

				// Default image for each slot until a cached or downloaded image replaces it.
				Drawable d = BitmapUtils.loadDrawable(this.context, 49);

				// Cached images are looked up on external storage only while it is mounted;
				// otherwise the default stays.
				if ((this.ads[i].imageUrl != null)
						&& (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()))) {
					String fn = Environment.getExternalStorageDirectory() + "/"
							+ AdConstants.AD_IMAGE_DIR + this.ads[i].adId + "/"
							+ AdUtils.getFileName(this.ads[i].imageUrl)
							+ AdConstants.IMAGE_SUFFIX;

					File file = new File(fn);
					if (file.exists())
						d = ImageLoader.loadDrawable(this.context, fn);
					else {
						// Image not cached yet: download it, the handler swaps it in.
						AdDownloadCallback cb = new AdDownloadCallback(
								this.context, null, this.imageHandler);

						DownloadTask dt = new DownloadTask(
								this.ads[i].imageUrl,
								AdUtils.getCachePath(this.context, AdUtils
										.getFileName(this.ads[i].imageUrl)
										+ AdConstants.IMAGE_SUFFIX,
										this.ads[i].adId, 2), 0);

						// The index lets the download callback tell BannerImageHandler which image
						// view gets the file.
						dt.setTag(i);

						AdDownloader.download(this.context, dt, cb);
					}

				}

				this.currentImage.setImageDrawable(d);

				this.imageViews.add(this.currentImage);

				this.currentImage.setOnClickListener(new BannerClickListener(this));
			}

			this.carousel = new CarouselView(this.context,
					this.imageViews.size());

			CarouselAdapter adapter = new CarouselAdapter(this.imageViews);

			this.carousel.setAdapter(adapter);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			this.bannerFrame.addView(this.carousel, lp);

			CarouselIndicator indicator = new CarouselIndicator(this.context);

			FrameLayout.LayoutParams indicatorFrameLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			indicatorFrameLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			LinearLayout panel = new LinearLayout(this.context);
			panel.setBackgroundColor(0x77000000);
			panel.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams panelLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			panelLp.gravity = Gravity.CENTER;
			panelLp.topMargin = DimensionUtil.dipToPx(this.context, 3);
			panelLp.bottomMargin = DimensionUtil.dipToPx(this.context, 3);

			panel.addView(indicator, panelLp);

			this.bannerFrame.addView(panel, indicatorFrameLp);

			this.carousel.setIndicator(indicator);

			this.carousel.setOnItemClickListener(new BannerItemClickListener(this));

			// A single image is left still; auto-scroll starts only with two or more.
			if (this.imageViews.size() > 1)
				this.carousel.startAutoScroll();
		}
	}

	@Override
	public void start() {
		// started is cleared before the thread starts, so a second call does nothing.
		if (this.started) {
			this.started = false;

			BannerLoadThread bt = new BannerLoadThread(this);

			bt.start();
		}
	}

	/**
	 * Does nothing until buildLayout has created the carousel.
	 */
	public void attachTo(ViewGroup container) {
		if (this.carousel != null)
			this.carousel.setParentGroup(container);
	}
}
