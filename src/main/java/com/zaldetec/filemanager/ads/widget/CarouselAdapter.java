/*
 * Serves a fixed list of ready-made views to a Gallery by position, without recycling any view.
 */
package com.zaldetec.filemanager.ads.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/** Hands a CarouselView its ready-made item views, each as large as the carousel. */
public class CarouselAdapter extends BaseAdapter {
	/**
	 * This is a raw list, and every element must be a View because getView casts it.
	 */
	private final ArrayList views;

	public CarouselAdapter(ArrayList views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same View object is returned for a position every time and convertView is ignored,
		// so each view belongs to exactly one position.
		View view = (View) views.get(position);
		// The Gallery's own layout params at MATCH_PARENT in both directions make each page fill
		// the carousel.
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return view;
	}
}
