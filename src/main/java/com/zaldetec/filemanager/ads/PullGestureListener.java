/*
 * Gesture listener for AdListView's pull gesture: when the list is at the top and the finger moves
 * down, it scrolls the list content by half the distance moved since touchStartY.
 */
package com.zaldetec.filemanager.ads;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PullGestureListener implements GestureDetector.OnGestureListener {
	final AdListView list;

	PullGestureListener(AdListView lv) {
		this.list = lv;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean handled = false;

		int firstItemIdx = this.list.getFirstVisiblePosition();
		int lastItemIdx = this.list.getLastVisiblePosition();
		int itemCount = this.list.getCount();

		if ((this.list.pulling) && (firstItemIdx != 0)) {
			// Once the first item has left the top, the list content returns to offset zero.
			this.list.scrollTo(0, 0);
		} else {
			View firstView = this.list.getChildAt(firstItemIdx);

			if (!this.list.pulling) {
				this.list.touchStartY = (int) e2.getRawY();
			}

			// distanceY is below zero when the finger moves down the screen.
			if ((firstView != null)
					&& ((this.list.pulling)
							|| (((firstItemIdx == 0)
									&& (firstView.getTop() == 0) && (distanceY < 0.0F))))) {
				this.list.pullDistance = (this.list.touchStartY - (int) e2
						.getRawY());

				// With touchStartY 300 and the finger at 400, pullDistance is -100 and the content
				// scrolls to -50, showing it 50 pixels lower.
				this.list.scrollTo(0, this.list.pullDistance / 2);
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
