/*
 * A grid adapter over a map of items keyed by position, in which every cell shows the same bundled
 * image.
 */
package com.zaldetec.filemanager.crypto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldetec.filemanager.detail.image.BitmapUtils;

import java.util.Map;

/**
 * The grid's adapter: one cell per FileItem, keyed by its Integer index 0..n-1. A cell shows the
 * app icon placeholder.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is a raw map. getItem looks it up with the boxed position, so an item is found only
     * when its key is an Integer.
     */
    private final Map items;

    public ImageAdapter(Context context, Map items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled cell is returned unchanged, since it already holds the image.
            return convertView;
        }
        ImageView cell = new ImageView(context);
        // Each new cell decodes bitmap 4 from BitmapUtils afresh instead of sharing one drawable.
        cell.setImageDrawable(BitmapUtils.loadDrawable(context, 4));
        return cell;
    }
}
