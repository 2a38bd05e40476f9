/*
 * Toggles the description between uncapped and 3 lines, each time swapping the arrow drawable. The
 * flag is true while the text is capped.
 */
package com.zaldetec.filemanager.detail.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zaldetec.filemanager.detail.image.BitmapUtils;

class ZoomToggleListener implements View.OnClickListener
{

	final AppDetailView owner;

	final Activity activity;

	final ImageView icon;

	boolean expanded;

	ZoomToggleListener(AppDetailView detailView, Activity hostActivity, ImageView imageview)
	{
		owner = detailView;
		activity = hostActivity;
		icon = imageview;
		expanded = true;
	}

	@Override
	public void onClick(View view)
	{
		if(expanded)
		{
			// Uses the activity's desired wallpaper height, a pixel value, as the line cap, and
			// switches to drawable 10.
			owner.descriptionText.setMaxLines(activity.getWallpaperDesiredMinimumHeight());
			icon.setImageDrawable(BitmapUtils.loadDrawable(activity, 10));
			expanded = false;
		} else
		{
			// Collapses to 3 lines, fewer than the initial 5 set by AppDetailView.
			owner.descriptionText.setMaxLines(3);
			icon.setImageDrawable(BitmapUtils.loadDrawable(activity, 1));
			expanded = true;
		}
	}
}
