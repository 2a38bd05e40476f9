/*
 * Closes the full-screen gallery on an image tap and shows the content again. It also moves the
 * thumbnail gallery to the same index, so both stay on the same item.
 */
package com.zaldetec.filemanager.detail.ui;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener
{

	final AppDetailView owner;

	GalleryItemClickListener(AppDetailView detailView)
	{
		owner = detailView;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Taps are ignored while the gallery is hidden.
		if(owner.fullScreenGallery.getVisibility() == View.VISIBLE)
		{
			owner.fullScreenGallery.setVisibility(View.GONE);
			owner.contentLayout.setVisibility(View.VISIBLE);
			owner.thumbnailGallery.setSelection(i);
		}
	}
}
