/*
 * Shows each AdItem as a full-width image row 80 dp high. The image is read from a file in the
 * ad's cache directory, named from its URL. A row without a URL, without that file, or whose image
 * does not load gets a fallback drawable from BitmapUtils.
 */
package com.zaldetec.filemanager.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldetec.filemanager.ads.common.ImageLoader;
import com.zaldetec.filemanager.crypto.DimensionUtil;
import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The ads loaded so far into an AdListView, one image row each. */
public class AdListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * This list is not private: code in the package fills it and then calls notifyDataSetChanged.
	 */
	final List<AdItem> ads = new ArrayList<AdItem>();

	public AdListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ads.get(position).adId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows were all created below as ImageViews, so the cast holds.
		ImageView row = (ImageView) convertView;
		if (row == null) {
			row = new ImageView(context);
			row.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A list row needs AbsListView.LayoutParams; its height is fixed at 80 dp.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimensionUtil.dipToPx(context, 80)));
		}
		AdItem ad = ads.get(position);
		Drawable d = null;
		if (ad.imageUrl != null) {
			// The file name is AdUtils.getFileName of the URL plus ".img", inside the ad's own
			// cache path.
			File file = AdUtils.getCachePath(context, AdUtils.getFileName(ad.imageUrl)
					+ AdConstants.IMAGE_SUFFIX, ad.adId, 2);
			if (file.exists())
				d = ImageLoader.loadDrawable(context, file.getPath());
		}
		// Every row is given a drawable, so a recycled row never keeps the previous ad's image.
		row.setImageDrawable(d != null ? d : BitmapUtils.loadDrawable(context, 49));
		return row;
	}
}
