/*
 * Opens the full-screen gallery at the tapped thumbnail's index and hides the content, doing the
 * same switch as AppDetailView.onItemSelected.
 */
package com.zaldetec.filemanager.detail.ui;

import android.view.View;
import android.widget.AdapterView;

class FullGalleryItemClickListener implements AdapterView.OnItemClickListener
{

	final AppDetailView owner;

	FullGalleryItemClickListener(AppDetailView detailView)
	{
		owner = detailView;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		owner.contentLayout.setVisibility(View.GONE);
		owner.fullScreenGallery.setVisibility(View.VISIBLE);
		owner.fullScreenGallery.setSelection(i);
	}
}
