/*
 * Draws one circle per page in a single row and repaints whenever the current page changes.
 * CarouselView sets the count once and then updates the current page on each selection.
 */
package com.zaldetec.filemanager.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zaldetec.filemanager.crypto.DimensionUtil;

/** A row of dots, one per carousel page, the current one lit. */
public class CarouselIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The dot diameter is 6 dp in pixels, and the gap between two dots is also one dot wide.
	 */
	private final int dot;
	private int count;
	private int current;

	public CarouselIndicator(Context context) {
		super(context);
		dot = DimensionUtil.dipToPx(context, 6);
	}

	void setCount(int count) {
		this.count = count;
		// A layout pass is requested because the measured width depends on count. setCurrent only
		// needs a repaint.
		requestLayout();
	}

	void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width covers the dots plus the gaps between them. Example: 3 dots of 12 px give
		// 3*24-12 = 60 px. Zero dots give 0.
		setMeasuredDimension(Math.max(0, count * dot * 2 - dot), dot);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			// Dot i is centred at i*2*dot + dot/2 with radius dot/2, so the dots are spaced one
			// diameter apart.
			canvas.drawCircle(i * dot * 2 + dot / 2f, dot / 2f, dot / 2f, paint);
		}
	}
}
