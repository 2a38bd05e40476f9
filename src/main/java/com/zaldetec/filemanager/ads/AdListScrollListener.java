/*
 * Tracks the list's scroll state; while scrolling with the last item visible, hides the footer
 * text and loads another page if items remain.
 */
package com.zaldetec.filemanager.ads;

import android.view.View;
import android.widget.AbsListView;

class AdListScrollListener implements AbsListView.OnScrollListener {
	final AdListView list;

	AdListScrollListener(AdListView lv) {
		this.list = lv;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first item 5, six visible and 11 in total, 5 + 6 - 1 equals 10, the last index.
		if ((!this.list.loading)
				&& (this.list.scrollState != SCROLL_STATE_IDLE)
				&& (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)) {
			this.list.footerText.setVisibility(View.GONE);

			if (this.list.pager.getLoadedCount() < this.list.pager
					.getTotalCount()) {
				this.list.loadNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.list.scrollState = scrollState;
	}
}
