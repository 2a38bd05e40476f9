/*
 * Builds an app detail screen in code and offers setters that fill it. The screen has a header
 * with icon, title and subtitle. Below it is a scrolling body with a label, a screenshot strip,
 * info lines, a collapsible description and a panel holding a two-column grid. A footer holds
 * three buttons. The info lines stay GONE until their setters run, and the grid stays hidden
 * behind a spinner until PreviewHandler delivers items. A full-screen gallery sits beside
 * contentLayout, and the listeners swap the visibility of the two. setPosition and the retry
 * button start LoaderThread for the stored position, and footer taps go to the listener given to
 * setClickListener.
 */
package com.zaldetec.filemanager.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetec.filemanager.ads.ImageStripListener;
import com.zaldetec.filemanager.ads.ImageStripView;
import com.zaldetec.filemanager.crypto.DimensionUtil;
import com.zaldetec.filemanager.crypto.ImageAdapter;
import com.zaldetec.filemanager.crypto.StringDecryptor;
import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the strip's ImageStripListener, so a strip selection opens the full-screen gallery. It
 * is also the click target of all three footer buttons and passes each tap on unchanged.
 */
public class AppDetailView extends LinearLayout implements View.OnClickListener, ImageStripListener {

	/**
	 * Header icon; it starts with bundled drawable 4 and setPoster replaces it.
	 */
	private ImageView poster;
	private TextView title;
	private TextView subtitle;
	private TextView label;
	/**
	 * Strip in the scrolling body; its selections come back through onItemSelected with the tapped
	 * index.
	 */
	private ImageStripView screenshotStrip;
	/**
	 * Holds header, scroll body and footer; its visibility is toggled opposite to
	 * fullScreenGallery.
	 */
	LinearLayout contentLayout;
	ImageGallery fullScreenGallery;
	private ImageView downloadIcon;
	private TextView downloadText;
	private LinearLayout detailsPanel;
	private TextView sizeText;
	private TextView developerText;
	private TextView versionText;
	private TextView updateTimeText;
	private ProgressBar progressBar;
	private TextView installCountText;
	/**
	 * Two-column grid whose adapter PreviewHandler replaces on each successful load; hidden while
	 * the spinner shows.
	 */
	public ExpandedGridView screenshotGrid;
	/**
	 * Kept in step with fullScreenGallery by index: GalleryItemClickListener selects the same
	 * index here when the full view closes.
	 */
	ImageGallery thumbnailGallery;
	TextView descriptionText;
	/**
	 * Starts false; while false, RetryClickListener ignores taps on the retry button.
	 */
	boolean loadEnabled = false;
	/**
	 * Source of the dark gradient used by the header and the light gradient used by the footer,
	 * built for the theme given to the constructor.
	 */
	private ButtonDrawables buttonDrawables;
	ImageAdapter adapter;
	/**
	 * Replaced, not cleared, by PreviewHandler; keys are array indexes 0..n-1 of the delivered
	 * FileItem array.
	 */
	Map itemMap = new HashMap();
	Context activityContext;
	/**
	 * Both context fields hold the same activity; the screenshot methods read context for the
	 * WindowManager.
	 */
	Context context;
	/**
	 * Last index passed to setPosition; the retry button reloads this index.
	 */
	int position;
	/**
	 * A Handler made with no Looper argument binds to the thread that constructs this view, so
	 * messages sent to it run on that thread.
	 */
	Handler handler = new PreviewHandler(this);

	/**
	 * Builds the whole view tree once, top to bottom: header, divider, scroll body, divider,
	 * footer, and then the hidden full-screen gallery. The theme only affects the gradients from
	 * ButtonDrawables.
	 */
	public AppDetailView(final Activity activity, int theme) {
		super(activity);
		activityContext = context = activity;
		buttonDrawables = new ButtonDrawables(this, theme);
		setOrientation(VERTICAL);

		contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		int margin = DimensionUtil.dipToPx(activity, 2);
		contentParams.setMargins(margin, margin, margin, margin);
		addView(contentLayout, contentParams);
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color, which would abort construction.
		int barColor = Color.parseColor(StringDecryptor.barColor);
		LinearLayout header = new LinearLayout(activity);
		header.setOrientation(HORIZONTAL);
		header.setBackgroundColor(barColor);
		// The gradient drawable replaces the plain color background set on the line before.
		header.setBackgroundDrawable(buttonDrawables.darkGradient);
		contentLayout.addView(header, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		poster = new ImageView(activity);
		 poster.setImageDrawable(BitmapUtils.loadDrawable(activity, 4));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		int iconMargin = DimensionUtil.dipToPx(activity, 5);
		iconParams.setMargins(iconMargin, iconMargin, DimensionUtil.dipToPx(activity, 3), iconMargin);
		header.addView(poster, iconParams);

		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(VERTICAL);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		containerParams.gravity = Gravity.CENTER_VERTICAL;
		// Raw pixels, unlike the dp margins used elsewhere.
		containerParams.leftMargin = 5;
		header.addView(container, containerParams);

		title = new TextView(activity);
		 title.setTextColor(Color.WHITE);
		 title.setTextSize(18);
		title.setSingleLine();
		// Long titles stay on one line and end in an ellipsis instead of growing the header.
		title.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(title, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		subtitle = new TextView(activity);
		 subtitle.setTextColor(Color.WHITE);
		 subtitle.setTextSize(16);
		subtitle.setSingleLine();
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(subtitle, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		ImageView headerDivider = new ImageView(activity);
		headerDivider.setBackgroundColor(0xFFB9BCBD);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		contentLayout.addView(headerDivider, dividerParams);
		ScrollView scroller = new ScrollView(activity);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		contentLayout.addView(scroller, scrollViewParams);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(VERTICAL);
		layout.setPadding(0, 0, 0, DimensionUtil.dipToPx(activity, 15));
		scroller.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		label = new TextView(activity);
		label.setTextSize(16);
		 label.setTextColor(0xFF34424B);
		int sideMargin = DimensionUtil.dipToPx(activity, 5);
		// The params object is already attached to the scroller, so these margins take effect on
		// the next layout pass.
		scrollViewParams.leftMargin = scrollViewParams.rightMargin = sideMargin;
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		labelParams.topMargin = DimensionUtil.dipToPx(activity, 4);
		layout.addView(label, labelParams);

		thumbnailGallery = new ImageGallery(activity);
		 thumbnailGallery.setBackgroundColor(Color.rgb(236, 236, 236));
		 thumbnailGallery.setUnselectedAlpha(1.1f);
		 thumbnailGallery.setPadding(0, 20, 0, 40);
		 thumbnailGallery.setSpacing(10);
		thumbnailGallery.setFadingEdgeLength(0);
		// These two edge bitmaps are shared with fullScreenGallery further down.
		Bitmap left = BitmapUtils.loadBitmap(activity, 8);
		Bitmap right = BitmapUtils.loadBitmap(activity, 9);
		// With density set to 240 dpi, a 240-dpi screen draws the bitmaps at pixel size and a
		// 160-dpi screen draws them at two thirds of it.
		left.setDensity(DisplayMetrics.DENSITY_HIGH);
		right.setDensity(DisplayMetrics.DENSITY_HIGH);
		thumbnailGallery.setEdgeBitmaps(left, right);
		LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		galleryParams.topMargin = DimensionUtil.dipToPx(activity, 10);

		screenshotStrip = new ImageStripView(activity);
		LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		stripParams.topMargin = DimensionUtil.dipToPx(activity, 4);

		layout.addView(screenshotStrip, stripParams);
		// Makes strip selections call onItemSelected on this view.
		screenshotStrip.setListener(this);

		LinearLayout developerLayout = new LinearLayout(activity);
		developerLayout.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams developerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		developerParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 10), 0, 0);
		layout.addView(developerLayout, developerParams);

		developerText = new TextView(activity);
		developerText.setTextSize(14f);
		developerText.setTextColor(Color.parseColor("#666666"));
		developerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		developerParams.weight = 1;
		developerLayout.addView(developerText, developerParams);
		// Each info line starts GONE and only becomes visible through its setter, for example
		// setDeveloper.
		developerText.setVisibility(View.GONE);

		LinearLayout information = new LinearLayout(activity);
		information.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams informationParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		informationParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 5), 0, 0);
		layout.addView(information, informationParams);

		versionText = new TextView(activity);
		 versionText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		versionParams.weight = 1;
		information.addView(versionText, versionParams);
		versionText.setVisibility(View.GONE);

		sizeText = new TextView(activity);
		 sizeText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sizeParams.weight = 1;
		information.addView(sizeText, sizeParams);
		sizeText.setVisibility(View.GONE);

		LinearLayout time = new LinearLayout(activity);
		time.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		timeParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 5), 0, DimensionUtil.dipToPx(activity, 5));
		layout.addView(time, timeParams);

		updateTimeText = new TextView(activity);
		 updateTimeText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams updateTimeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		updateTimeParams.weight = 1;
		time.addView(updateTimeText, updateTimeParams);
		updateTimeText.setVisibility(View.GONE);

		installCountText = new TextView(activity);
		 installCountText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams installCountParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		installCountParams.weight = 1;
		time.addView(installCountText, installCountParams);
		installCountText.setVisibility(View.GONE);

		LinearLayout descriptionLayout = new LinearLayout(activity);
		descriptionLayout.setOrientation(VERTICAL);
		layout.addView(descriptionLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 descriptionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView descriptionDiv = new ImageView(this.context);
		 descriptionDiv.setBackgroundColor(0xFFB9BCBD);
		 descriptionLayout.addView(descriptionDiv, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		LinearLayout.LayoutParams descriptionTitleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView descriptionTitle = new TextView(this.context);
		// Fixed section title placed above the description text.
		descriptionTitle.setText("\u8f6f\u4ef6\u4ecb\u7ecd");
		descriptionTitle.setTextSize(16f);
		descriptionTitle.setTextColor(0xFF1E840A);
		descriptionTitle.setPadding(DimensionUtil.dipToPx(activity, 5), 0, 0, 0);

		descriptionLayout.addView(descriptionTitle, descriptionTitleParams);

		descriptionText = new TextView(activity);
		descriptionText.setTextSize(15);
		descriptionText.setLineSpacing(DimensionUtil.dipToPx(activity, 5), 1);
		descriptionText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		descriptionParams.leftMargin = descriptionParams.rightMargin = sideMargin;
		descriptionLayout.addView(descriptionText, descriptionParams);
		// The description starts capped at 5 lines; ZoomToggleListener later switches between an
		// uncapped state and 3 lines.
		descriptionText.setMaxLines(5);
		ImageView expandButton = new ImageView(activity);
		expandButton.setImageDrawable(BitmapUtils.loadDrawable(activity, 1));
		LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expandParams.rightMargin = DimensionUtil.dipToPx(activity, 10);
		expandParams.gravity = Gravity.RIGHT;
		descriptionLayout.addView(expandButton, expandParams);

		// Only descriptionText gets this listener, so taps on the arrow icon itself do nothing;
		// the listener swaps the icon's drawable.
		ZoomToggleListener action = new ZoomToggleListener(this, activity, expandButton);

		descriptionText.setOnClickListener(action);

		detailsPanel = new LinearLayout(activity);
		detailsPanel.setOrientation(LinearLayout.VERTICAL);
		detailsPanel.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView detailsTopDivider = new ImageView(activity);
		detailsTopDivider.setBackgroundColor(0xFFB9BCBD);

		detailsPanel.addView(detailsTopDivider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));

		LinearLayout detailHeader = new LinearLayout(activity);
		detailHeader.setOrientation(LinearLayout.HORIZONTAL);
		detailHeader.setGravity(Gravity.CENTER_VERTICAL);
		detailsPanel.addView(detailHeader,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailParams.weight = 1f;

		TextView type = new TextView(activity);
		type.setText(StringDecryptor.panelTitle);
		type.setTextSize(17);
		 type.setTextColor(Color.parseColor("#666666"));
		type.setPadding(DimensionUtil.dipToPx(activity, 10), 0, 0, 0);
		detailHeader.addView(type, detailParams);
		ImageButton retryButton = new ImageButton(activity);
		retryButton.setOnClickListener(new RetryClickListener(this));
		// A StateListDrawable uses the first entry whose states match, so the pressed image must
		// be added before the enabled one or it would never show.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] { android.R.attr.state_pressed },
				BitmapUtils.loadDrawable(activity, 6));
		listDrawable.addState(new int[] { android.R.attr.state_enabled },
				BitmapUtils.loadDrawable(activity, 5));
		retryButton.setBackgroundDrawable(listDrawable);
		LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		retryParams.setMargins(0, DimensionUtil.dipToPx(activity, 3), DimensionUtil.dipToPx(
				activity, 10), DimensionUtil.dipToPx(activity, 3));

		detailHeader.addView(retryButton, retryParams);
		ImageView detailsHeaderDivider = new ImageView(activity);
		detailsHeaderDivider.setBackgroundColor(0xFFB9BCBD);
		detailsPanel.addView(detailsHeaderDivider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));

		LinearLayout imagesLayout = new LinearLayout(activity);
		detailsPanel.addView(imagesLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Two columns; items arrive only through PreviewHandler.
		screenshotGrid = new ExpandedGridView(this.context);
		screenshotGrid.setNumColumns(2);
		progressBar = new ProgressBar(activity);
		progressBar.setPadding(0, DimensionUtil.dipToPx(activity, 40), 0, DimensionUtil.dipToPx(activity, 40));
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		progressBarParams.gravity = Gravity.CENTER;
		 imagesLayout.addView(progressBar, progressBarParams);

		// Runs before the grid is added, so the panel first shows only the spinner until
		// hideLoading is called.
		showLoading();
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gridParams.setMargins(0, 0, 0, 0);
		imagesLayout.addView(screenshotGrid, gridParams);
		LinearLayout.LayoutParams detailsPanelParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		detailsPanelParams.topMargin = detailsPanelParams.bottomMargin = DimensionUtil.dipToPx(
				activity, 10);
		layout.addView(detailsPanel, detailsPanelParams);
		ImageView footerDivider = new ImageView(activity);
		footerDivider.setBackgroundColor(0xFFB9BCBD);
		LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		contentLayout.addView(footerDivider, bottomDividerParams);
		FrameLayout footer = new FrameLayout(activity);
		footer.setBackgroundColor(barColor);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerParams.gravity = Gravity.BOTTOM;
		contentLayout.addView(footer, footerParams);
		LinearLayout footerInternal = new LinearLayout(activity);
		footerInternal.setOrientation(LinearLayout.VERTICAL);
		LinearLayout buttonContainer = new LinearLayout(activity);
		footerInternal.addView(buttonContainer);
		FrameLayout.LayoutParams footerInternalParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerInternalParams.gravity = Gravity.CENTER;
		footer.addView(footerInternal, footerInternalParams);
		footer.setBackgroundDrawable(buttonDrawables.lightGradient);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.CENTER;
		closeParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 0), DimensionUtil.dipToPx(activity, 5));
		Button leftButton = new Button(activity);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed },
				BitmapUtils.loadDrawable(activity, 15));
		background.addState(new int[] { android.R.attr.state_enabled },
				BitmapUtils.loadDrawable(activity, 14));
		leftButton.setBackgroundDrawable(background);
		// The tags 4, 1 and 22 mark the left button, the central download area and the right
		// button, so the listener from setClickListener can tell them apart with getTag().
		leftButton.setTag(4);
		buttonContainer.addView(leftButton, closeParams);
		leftButton.setOnClickListener(this);

		LinearLayout buttonLayout = new LinearLayout(activity);
		buttonLayout.setGravity(Gravity.CENTER);
		StateListDrawable sd = new StateListDrawable();
		sd.addState(
				new int[] { android.R.attr.state_pressed },
				BitmapUtils.loadStretchDrawable(activity, 13));
		sd.addState(
				new int[] { android.R.attr.state_enabled },
				BitmapUtils.loadStretchDrawable(activity, 12));
		buttonLayout.setBackgroundDrawable(sd);
		buttonLayout.setTag(1);
		buttonLayout.setOnClickListener(this);
		// Weight 1 lets the download area fill the width between the left and right buttons.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		buttonParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 0), DimensionUtil.dipToPx(activity, 5));
		buttonParams.weight = 1;
		buttonParams.gravity = Gravity.CENTER;

		buttonContainer.addView(buttonLayout, buttonParams);
		downloadIcon = new ImageView(activity);
		downloadIcon.setBackgroundDrawable(BitmapUtils.loadDrawable(activity, 11));
		LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		downloadIconParams.rightMargin = DimensionUtil.dipToPx(activity, 5);
		buttonLayout.addView(downloadIcon, downloadIconParams);

		downloadText = new TextView(activity);
		downloadText.setText(StringDecryptor.actionButtonText);
		downloadText.setTextColor(Color.WHITE);
		downloadText.setTextSize(20.0f);
		buttonLayout.addView(downloadText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams homeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		homeParams.setMargins(DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(
				activity, 5), DimensionUtil.dipToPx(activity, 5), DimensionUtil.dipToPx(activity, 5));
		homeParams.gravity = Gravity.CENTER;
		Button home = new Button(activity);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				BitmapUtils.loadDrawable(activity, 3));
		drawable.addState(new int[] { android.R.attr.state_enabled },
				BitmapUtils.loadDrawable(activity, 2));
		home.setBackgroundDrawable(drawable);
		home.setTag(22);
		buttonContainer.addView(home, homeParams);
		home.setOnClickListener(this);

		// Added to this view after contentLayout and starts GONE. onItemSelected and the gallery
		// listeners switch it with contentLayout.
		fullScreenGallery = new ImageGallery(activity, LayoutParams.FILL_PARENT);
		fullScreenGallery.setSpacing(10);
		fullScreenGallery.setBackgroundColor(0xD0000000);
		fullScreenGallery.setPadding(0,10,0,20);
		fullScreenGallery.setUnselectedAlpha(1.1f);
		fullScreenGallery.setEdgeBitmaps(left, right);
		// Added to this vertical LinearLayout, which converts the params to its own kind; the
		// full-screen size is kept.
		RelativeLayout.LayoutParams fullScreenGalleryParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		fullScreenGalleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		fullScreenGalleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		this.addView(fullScreenGallery,fullScreenGalleryParams);
		fullScreenGallery.setVisibility(View.GONE);
		fullScreenGallery.setFadingEdgeLength(0);
		 // Tapping an image in the full view closes it, and tapping a thumbnail opens the full
		 // view at that index.
		 fullScreenGallery.setOnItemClickListener(new GalleryItemClickListener(this));
		 thumbnailGallery.setOnItemClickListener(new FullGalleryItemClickListener(this));

	}

	/**
	 * Takes a size in KB. Above 1024 it divides by 1024 and truncates to two decimals: 1500
	 * becomes 1.4648 and then 1.46 with the large unit. Otherwise it rounds up to a whole number:
	 * 300.2 becomes 301 with the small unit, and exactly 1024 stays 1024 small.
	 */
	private String formatKbSize(float size) {
		if (size > 1024) {
			size = size / 1024;
			size = ((int)(size * 100)) / 100F;
			return size + StringDecryptor.largeSizeUnit;
		}
		else {
			return (int)Math.ceil(size) + StringDecryptor.smallSizeUnit;
		}
	}

	/**
	 * Divides by 1024² above 1048576, otherwise by 1024, and truncates to two decimals in both
	 * cases. For example, 3,000,000 gives 2.86 with the large unit, and 500,000 gives 488.28 with
	 * the small unit.
	 */
	private String formatMbSize(float size) {
		if (size > 1024 * 1024) {
			size = size / (1024 * 1024);
			size = ((int)(size * 100)) / 100F;
			return size + StringDecryptor.largeSizeUnit;
		}
		else {
			size = size / 1024;
			size = ((int)(size * 100)) / 100F;
			return size + StringDecryptor.smallSizeUnit;
		}
	}

	public void reset() {
	}

	/**
	 * Sizes given in KB; setSizeMb writes the same view from a larger base unit.
	 */
	public void setSizeKb(float size) {
		sizeText.setText(StringDecryptor.sizePrefix + formatKbSize(size));
		sizeText.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the strip and full-screen gallery with num references to one placeholder bitmap, so
	 * setScreenshot can later replace each index. If num is 0, both lists are empty.
	 */
	public void loadScreenshots(int num) {
		Bitmap b = BitmapUtils.loadBitmap(getContext(),7);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE );
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // For example, 240 dpi gives 300, so the bitmap is drawn at 240/300, which is 80% of its
        // pixel size.
        int density = (int)(metrics.densityDpi / 0.8f);
		b.setDensity(density);
		List<Bitmap> bs = new ArrayList<Bitmap>(num);
		for (int i = 0; i < num; i++) {
			bs.add(b);
		}
		setScreenshots(bs);
		// With three or more items, index 1 is selected so the second item sits in the middle with
		// neighbours on both sides.
		if (num >= 3) {
			thumbnailGallery.setSelection(1);
		}
	}

	public void setPoster(Bitmap b) {
		Drawable d = BitmapUtils.toDrawable(getContext(), b);
		poster.setImageDrawable(d);
	}

	/**
	 * Replaces one index in both the full-screen gallery and the strip. The same 0.8 density rule
	 * is applied as in loadScreenshots, so a real image is drawn at the same scale as its
	 * placeholder.
	 */
	public void setScreenshot(Bitmap b, int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE );
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int density = (int)(metrics.densityDpi / 0.8f);
		b.setDensity(density);

		fullScreenGallery.setImage(b, position);
		screenshotStrip.setItemBackground(b, position);
	}

	/**
	 * The listener receives every footer button tap through onClick; if it is null, those taps are
	 * dropped.
	 */
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private OnClickListener clickListener;

	public void setLabel(String label) {
		this.label.setText(label);
	}

	/**
	 * Every element must be a Bitmap, or the cast throws ClassCastException. The density is
	 * recomputed per element but gives the same value each time. Both views receive the same list
	 * object.
	 */
	public void setScreenshots(List screenshots) {
		Iterator i = screenshots.iterator();
		while (i.hasNext()) {
			Bitmap b = (Bitmap) i.next();

	        DisplayMetrics metrics = new DisplayMetrics();
	        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE );
	        windowManager.getDefaultDisplay().getMetrics(metrics);
	        int density = (int)(metrics.densityDpi / 0.8f);
			b.setDensity(density);
		}
		screenshotStrip.setImages(screenshots);
		fullScreenGallery.setImages(screenshots);

	}

	public void setSizeMb(float size) {
		sizeText.setText(StringDecryptor.sizePrefix + formatMbSize(size));
		sizeText.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call starts a new load thread for the given index, even if an earlier one is still
	 * running.
	 */
	public void setPosition(int i) {
		position = i;
		scheduleLoad(position);
	}

	public void setTitle(String label) {
		title.setText(label);
	}

	/**
	 * Returns true only when it actually closed the gallery, so a caller can tell whether the
	 * gallery was open.
	 */
	public boolean closeGallery() {
		if (fullScreenGallery.getVisibility() == View.VISIBLE) {
			fullScreenGallery.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	public void hideDetails() {
		detailsPanel.setVisibility(View.GONE);
	}

	/**
	 * Starts a separate LoaderThread per call and does not stop earlier ones.
	 */
	public void scheduleLoad(int i) {
		(new LoaderThread(this, i)).start();
	}

	public void setSubtitle(String language) {
		subtitle.setText(language);
	}

	/**
	 * showLoading and hideLoading are exact opposites: the grid and spinner never share a
	 * visibility state after either call.
	 */
	public void showLoading() {
		screenshotGrid.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setDeveloper(String developer) {
		developerText.setText(StringDecryptor.developerPrefix+developer);
		developerText.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the strip with the tapped index. It hides the content and shows the full-screen
	 * gallery at the same index, as FullGalleryItemClickListener does for thumbnail taps.
	 */
	@Override
	public void onItemSelected(int position) {
		contentLayout.setVisibility(View.GONE);
		fullScreenGallery.setVisibility(View.VISIBLE);
		fullScreenGallery.setSelection(position);
	}

	public void hideLoading() {
		screenshotGrid.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void setVersion(String version) {
		versionText.setText(StringDecryptor.versionPrefix+version);
		versionText.setVisibility(View.VISIBLE);
	}

	public void handleStateChange(String state) {
	}

	/**
	 * Hides the download icon; no method in this class makes it visible again.
	 */
	public void resetDownloadButton() {
		downloadText.setText(StringDecryptor.resetButtonText);
		downloadIcon.setVisibility(View.GONE);
	}

	public void setDescription(String description) {
		descriptionText.setText(description);
	}

	/**
	 * Like resetDownloadButton, it also hides the icon, so a custom text is always shown without
	 * it.
	 */
	public void setButtonText(String text) {
		downloadText.setText(text);
		downloadIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	public void handleNotice(String notice) {
	}

}
