/*
 * Stacks a hidden 200-pixel frame above an AdPagerView in a vertical layout and creates an
 * AdBannerView without adding it as a child. start() passes to the banner, whose load thread later
 * calls bindBanner so the pager receives the built banner and refreshes.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AdContainerView extends LinearLayout implements AdStartable {

	Context context;
	private AdBannerView banner;
	private AdPagerView pager;

	ArrayList imageViews;

	private Handler handler = new ContainerImageHandler(this);

	/**
	 * initViews runs here, so banner exists before start() can be called.
	 */
	public AdContainerView(Context context, AdSelectionListener adListener) {
		super(context);

		this.context = context;

		this.initViews(context, adListener);
	}

	@Override
	public void start() {
		this.banner.start();
	}

	public void initViews(Context context, AdSelectionListener adListener) {
		FrameLayout frame;
		setOrientation(LinearLayout.VERTICAL);

		frame = new FrameLayout(context);
		frame.setVisibility(View.GONE);
		this.addView(frame, LayoutParams.FILL_PARENT, 200);

		pager = new AdPagerView(context, 7, adListener);
		this.addView(pager, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		banner = new AdBannerView(context, adListener, this);
	}

	public void bindBanner(AdBannerView banner) {
		this.pager.setBanner(banner);

		this.pager.refresh();
	}
}
