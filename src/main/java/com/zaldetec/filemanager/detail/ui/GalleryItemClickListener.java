package com.zaldetec.filemanager.detail.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the full-screen gallery closes it and moves the thumbnail gallery to the same index.
 */
class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	final AppDetailView owner;

	GalleryItemClickListener(AppDetailView detailView)
	{
		owner = detailView;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// 0 is View.VISIBLE and 8 is View.GONE. Taps are ignored while the gallery is hidden.
		if(owner.fullScreenGallery.getVisibility() == 0)
		{
			owner.fullScreenGallery.setVisibility(8);
			owner.contentLayout.setVisibility(0);
			owner.thumbnailGallery.setSelection(i);
		}
	}
}
