/*
 * A Gallery that advances one page every four seconds on the main thread and keeps a
 * CarouselIndicator in step with the selected page. startAutoScroll posts this object as a
 * Runnable. run moves on one page and posts itself again, so once started the loop keeps going.
 * While a finger is down, it stops the parent set through setParentGroup from taking the touch.
 */
package com.zaldetec.filemanager.ads.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

/** A horizontal run of images with a page indicator that can turn the pages by itself. */
public class CarouselView extends Gallery implements AdapterView.OnItemSelectedListener, Runnable {
	private static final long AUTO_SCROLL_DELAY = 4000;

	/**
	 * The page count is fixed when the carousel is built. run and the indicator both use this
	 * number, not the adapter's size.
	 */
	private final int count;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CarouselIndicator indicator;
	private ViewGroup parentGroup;

	public CarouselView(Context context, int count) {
		super(context);
		this.count = count;
		setSpacing(0);
		setOnItemSelectedListener(this);
	}

	public void setIndicator(CarouselIndicator indicator) {
		this.indicator = indicator;
		// The indicator takes its number of dots and its lit dot from this carousel straight away.
		indicator.setCount(count);
		indicator.setCurrent(getSelectedItemPosition());
	}

	/** The scrolling parent that must leave horizontal drags to the carousel. */
	public void setParentGroup(ViewGroup parent) {
		this.parentGroup = parent;
	}

	public void startAutoScroll() {
		// Removing any pending post first keeps exactly one run queued. Repeated calls therefore
		// restart the delay instead of making the carousel scroll faster.
		handler.removeCallbacks(this);
		handler.postDelayed(this, AUTO_SCROLL_DELAY);
	}

	@Override
	public void run() {
		if (count > 0)
			setSelection((getSelectedItemPosition() + 1) % count, true);
		handler.postDelayed(this, AUTO_SCROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event except UP and CANCEL asks the parent not to intercept. Those two events
		// release the parent again.
		if (parentGroup != null)
			parentGroup.requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (indicator != null)
			indicator.setCurrent(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
