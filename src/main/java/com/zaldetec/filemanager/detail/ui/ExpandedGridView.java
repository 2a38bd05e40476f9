package com.zaldetec.filemanager.detail.ui;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView that sits inside a ScrollView: it measures all its rows instead of scrolling them.
 */
public class ExpandedGridView extends GridView {

	public ExpandedGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
