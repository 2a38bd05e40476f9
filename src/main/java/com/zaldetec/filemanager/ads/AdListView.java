/*
 * A list that loads pages from a PagedDataSource on demand, by scrolling to the end or tapping the
 * footer text. loading blocks a second request until onLoadFinished, and the footer shows only
 * while fewer items are loaded than the source's total. It also keeps pull-gesture fields that
 * PullGestureListener updates.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetec.filemanager.crypto.DimensionUtil;

public class AdListView extends ListView {

	/**
	 * Distance in pixels from touchStartY to the current touch, set by PullGestureListener.
	 */
	int pullDistance;
	int touchStartY;
	/**
	 * Last state from onScrollStateChanged; AdListScrollListener loads only while it is not idle.
	 */
	int scrollState;

	PagedDataSource pager;
	private ProgressBar progressBar = null;
	boolean loading = false;
	TextView footerText = null;
	boolean pulling = false;

	GestureDetector gestureDetector = new GestureDetector(
			new PullGestureListener(this));

	private Context context;
	private int pageSize;

	public AdListView(Context context, PagedDataSource pager, int pageSize) {
		super(context);

		this.context = context;
		this.pager = pager;
		this.pageSize = pageSize;

		this.setupScrollListener();
	}

	/**
	 * Needs footerText, so addFooter must run before this or refreshAdapter.
	 */
	private void updateFooter() {
		if (pager.getLoadedCount() >= pager.getTotalCount()) {
			footerText.setVisibility(View.GONE);
		} else {
			footerText.setVisibility(View.VISIBLE);
		}
	}

	public void addFooter() {
		LinearLayout parentFrame = new LinearLayout(this.context);
		parentFrame.setOrientation(LinearLayout.VERTICAL);
		parentFrame.setGravity(Gravity.CENTER);

		this.progressBar = new ProgressBar(this.context, null,android.R.attr.progressBarStyleHorizontal);
		this.progressBar.setIndeterminate(true);

		parentFrame.addView(this.progressBar, LayoutParams.MATCH_PARENT, DimensionUtil.dipToPx(this.context,
				10));
		this.progressBar.setVisibility(View.GONE);

		this.footerText = new TextView(this.context);

		this.footerText.setGravity(Gravity.CENTER);

		this.footerText.setTextSize(25.0F);

		this.footerText.setText(AdConstants.LOAD_MORE_TEXT);

		this.footerText.setOnClickListener(new LoadMoreClickListener(this));

		parentFrame.addView(this.footerText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.updateFooter();

		// Added as not selectable; the footer text's own click listener handles taps.
		this.addFooterView(parentFrame, null, false);
	}

	/**
	 * header must be an AdBannerView, so its carousel learns this list as parent.
	 */
	public void addHeader(View header) {
		((AdBannerView) header).attachTo(this);

		this.addHeaderView(header, null, false);
	}

	public void loadNextPage() {
		if (!this.loading) {
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.VISIBLE);
			}
			this.loading = true;

			int fromIdx = this.pager.getLoadedCount();
			// The next page starts at the number of items already loaded.
			this.pager.loadPage(fromIdx);
		}
	}

	public void onLoadFinished() {
		if (this.footerText != null)
			this.footerText.setText(AdConstants.LOAD_MORE_TEXT);
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.GONE);
		this.loading = false;

		this.updateFooter();
	}

	/**
	 * Requires an adapter wrapped as HeaderViewListAdapter around an AdListAdapter.
	 */
	public void refreshAdapter() {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();

		((AdListAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();

		updateFooter();
	}
	
	public void setupScrollListener() {
		this.setOnScrollListener(new AdListScrollListener(this));
	}
}
