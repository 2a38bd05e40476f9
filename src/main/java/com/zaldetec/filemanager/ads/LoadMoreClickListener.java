/*
 * Handles taps on the footer text: unless a page is loading, it shows the loading text and
 * requests the next page.
 */
package com.zaldetec.filemanager.ads;

import android.view.View;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {
	final AdListView list;

	LoadMoreClickListener(AdListView lv) {
		this.list = lv;
	}

	@Override
	public void onClick(View view) {
		if (!this.list.loading) {
			((TextView) view).setText(AdConstants.LOADING_TEXT);

			this.list.loadNextPage();
		}
	}
}
