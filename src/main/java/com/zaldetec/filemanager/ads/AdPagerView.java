/*
 * Fills a list view with the banner's ads a page at a time. refresh empties the adapter's list and
 * asks the list for its next page. The list is given this object as its PagedDataSource and its
 * page size. Through that source it can call loadPage and read getLoadedCount and getTotalCount.
 * loadPage copies the next ads from banner.ads into the adapter and tells the list the load has
 * finished. Call setBanner before the first refresh, because that refresh installs the banner as
 * the list's header.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/** A list of the banner's ads, a page at a time, with the banner as its header. */
public class AdPagerView extends FrameLayout implements PagedDataSource, AdapterView.OnItemClickListener {
	private final AdListView list;
	private final AdListAdapter adapter;
	private final int pageSize;
	private final AdSelectionListener listener;
	private AdBannerView banner;

	public AdPagerView(Context context, int pageSize, AdSelectionListener listener) {
		super(context);
		this.pageSize = pageSize;
		this.listener = listener;
		this.adapter = new AdListAdapter(context);
		this.list = new AdListView(context, this, pageSize);
		this.list.setOnItemClickListener(this);
		addView(this.list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setBanner(AdBannerView banner) {
		this.banner = banner;
	}

	/** Shows the banner's ads again from the first page. */
	public void refresh() {
		// The header, footer and adapter are set only once. A non-null adapter marks a list that
		// has already been set up, so later refreshes do not add a second header or footer.
		if (this.list.getAdapter() == null) {
			this.list.addHeader(this.banner);
			this.list.addFooter();
			this.list.setAdapter(this.adapter);
		}
		this.adapter.ads.clear();
		this.list.loadNextPage();
	}

	@Override
	public void loadPage(int startIndex) {
		// The page end is capped at the total. Example: with 25 ads and pageSize 10, startIndex 20
		// copies indexes 20 to 24 and stops.
		int end = Math.min(startIndex + this.pageSize, getTotalCount());
		for (int i = startIndex; i < end; ++i)
			this.adapter.ads.add(this.banner.ads[i]);
		this.list.refreshAdapter();
		this.list.onLoadFinished();
	}

	@Override
	public int getLoadedCount() {
		return this.adapter.getCount();
	}

	@Override
	public int getTotalCount() {
		// With no banner, or a banner with no ads, the total is 0, so loadPage copies nothing.
		return this.banner == null || this.banner.ads == null ? 0 : this.banner.ads.length;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent, whose positions also count any header rows the list
		// added.
		this.listener.onAdSelected((AdItem) parent.getItemAtPosition(position));
	}
}
