/*
 * Retry button action: when loadEnabled is true, it shows the spinner and reloads the stored
 * position; otherwise taps do nothing.
 */
package com.zaldetec.filemanager.detail.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

	final AppDetailView owner;

	RetryClickListener(AppDetailView detailView)
	{
		owner = detailView;
	}

	@Override
	public void onClick(View view)
	{
		if(owner.loadEnabled)
		{
			owner.showLoading();
			owner.scheduleLoad(owner.position);
		}
	}
}
