/*
 * A Gallery whose built-in adapter shows the bitmaps held in its own list, each in a new ImageView
 * of a fixed layout height. setImages replaces the whole list and setImage replaces one entry.
 * Both notify the adapter so the gallery rebuilds its views. After the children are drawn,
 * dispatchDraw overlays the optional edge bitmaps, centred vertically, on each side that still has
 * images beyond the selected one.
 */
package com.zaldetec.filemanager.detail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A Gallery of bitmaps. The edge bitmaps are drawn at its left and right edges while there are
 * images on that side of the selected one.
 */
public class ImageGallery extends Gallery {

	/**
	 * This is the gallery's own list. setImages copies the caller's bitmaps into it, so later
	 * changes to the caller's list are not seen here.
	 */
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	private final int itemHeight;
	private Bitmap leftEdge;
	private Bitmap rightEdge;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh ImageView is made on every call, and convertView is not reused.
			ImageView view = new ImageView(getContext());
			// adjustViewBounds lets the view's width follow the image's aspect ratio when its
			// height is fixed.
			view.setAdjustViewBounds(true);
			view.setImageDrawable(BitmapUtils.toDrawable(getContext(), images.get(position)));
			view.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight));
			return view;
		}
	};

	public ImageGallery(Context context) {
		this(context, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * itemHeight is each image's layout height: -1 fills the gallery's height.
	 */
	public ImageGallery(Context context, int itemHeight) {
		super(context);
		this.itemHeight = itemHeight;
		setAdapter(adapter);
	}

	public void setEdgeBitmaps(Bitmap left, Bitmap right) {
		leftEdge = left;
		rightEdge = right;
		// invalidate redraws the gallery so the new edge bitmaps appear at once.
		invalidate();
	}

	public void setImages(List<Bitmap> bitmaps) {
		images.clear();
		images.addAll(bitmaps);
		adapter.notifyDataSetChanged();
	}

	public void setImage(Bitmap bitmap, int position) {
		// position must be within 0 to size-1, because List.set throws otherwise.
		images.set(position, bitmap);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the edge bitmaps appear on top of them.
		super.dispatchDraw(canvas);
		int selected = getSelectedItemPosition();
		// selected is -1 when nothing is selected, and then neither edge shows. Example with 3
		// images: at 0 only the right edge shows, at 1 both show, and at 2 only the left shows.
		if (leftEdge != null && selected > 0) {
			drawEdge(canvas, leftEdge, 0);
		}
		if (rightEdge != null && selected >= 0 && selected < images.size() - 1) {
			// The right edge is placed so that its scaled width ends exactly at the view's right
			// side.
			drawEdge(canvas, rightEdge, getWidth() - rightEdge.getScaledWidth(getResources().getDisplayMetrics()));
		}
	}

	private void drawEdge(Canvas canvas, Bitmap edge, int left) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes are scaled from the bitmap's density to the screen's. Example: a bitmap marked 240
		// dpi and 30 px wide is drawn 40 px wide on a 320 dpi screen. top centres the bitmap
		// vertically.
		int top = (getHeight() - edge.getScaledHeight(metrics)) / 2;
		canvas.drawBitmap(edge, null, new Rect(left, top, left + edge.getScaledWidth(metrics), top + edge.getScaledHeight(metrics)), null);
	}
}
