/*
 * A horizontal row of equal-width text segments with at most one selected. setContent rebuilds the
 * children from the texts. A click on an unselected segment calls setIndex, which stores the
 * index, recolours every segment and notifies the listener. Because index starts at −1, nothing is
 * highlighted until setIndex is called.
 */
package com.app.snackcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snackcalendar.R;

/**
 * 分段选择控件：每段一个文字，选中的一段高亮，切换时通知监听者。
 */
public class SegmentView extends LinearLayout {

	/**
	 * −1 means no segment is selected.
	 */
	private int index = -1;
	private OnIndexChangedListener onIndexChangedListener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 每个文字一段，点击一段即选中它 */
	public void setContent(String[] texts) {
		removeAllViews();
		for (int i = 0; i < texts.length; i++) {
			TextView segmentTv = new TextView(getContext());
			segmentTv.setText(texts[i]);
			segmentTv.setGravity(Gravity.CENTER);
			segmentTv.setTextSize(16);
			// This final copy lets each anonymous listener capture its own segment's position.
			final int position = i;
			segmentTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the segment that is already selected does nothing, so the listener
					// is not fired again.
					if (position != index) {
						setIndex(position);
					}
				}
			});
			// Zero width with weight 1 splits the row's width equally among the segments.
			addView(segmentTv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This recolours the new children for the current index. An index beyond the new count
		// highlights nothing.
		showIndex();
	}

	/** 选中第index段并通知监听者（首次设置也通知） */
	public void setIndex(int index) {
		// There is no range or equality check here, so calling setIndex with the current value
		// still notifies the listener.
		this.index = index;
		showIndex();
		if (onIndexChangedListener != null) {
			onIndexChangedListener.onChanged(this, index);
		}
	}

	public int getIndex() {
		return index;
	}

	private void showIndex() {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds as long as children are added only by setContent, which creates
			// TextViews.
			TextView segmentTv = (TextView) getChildAt(i);
			boolean selected = i == index;
			segmentTv.setBackgroundColor(getResources().getColor(selected ? R.color.blue : R.color.white));
			segmentTv.setTextColor(getResources().getColor(selected ? R.color.white : R.color.blue));
		}
	}

	public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
		this.onIndexChangedListener = onIndexChangedListener;
	}

	public interface OnIndexChangedListener {
		public void onChanged(SegmentView view, int currentIndex);
	}
}
