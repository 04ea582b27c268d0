/*
 * Turns gestures on the horizontal list into actions. Down and fling go to the list's own
 * handlers, while scroll moves the target offset nextX and requests layout. Taps and long presses
 * are matched to a child by screen position.
 */
package com.galvetor.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;
	HorizontalListViewGestureListener(HorizontalListView listview) {
		this.listView = listview;	
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized (listView) {
			// Changed under the list's lock, the same lock the data observer takes. A positive
			// distanceX, from a drag to the left, raises the offset.
			this.listView.nextX += (int) distanceX;
		}
		this.listView.requestLayout();

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (isEventInView(e, child)) {
				if (listView.onItemClickListener != null) {
					// Child i sits at adapter position leftViewIndex + 1 + i, so leftViewIndex is
					// the position just before the first shown child; for example, leftViewIndex 4
					// and i 0 give position 5.
					listView.onItemClickListener.onItemClick(this.listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				if (listView.onItemSelectedListener != null) {
					listView.onItemSelectedListener.onItemSelected(this.listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}

				// Only the first child that contains the point gets the tap, and true is returned
				// even when no child matched.
				break;
			}
		}
		return true;
	}

	/**
	 * 长按事件监听，只有当定义了长按事件监听程序时才调用
	 */
	@Override
	public void onLongPress(MotionEvent e) {

		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (isEventInView(e, child)) {
				if (listView.onItemLongClickListener != null) {
					listView.onItemLongClickListener.onItemLongClick(listView, child, (listView.leftViewIndex + 1) + i,
							listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
				}
				break;
			}
		}

	}

	/**
	 * 判断触摸的点是否落在指定的View之中
	 */
	private boolean isEventInView(MotionEvent ev, View view) {
		// Compares raw screen coordinates with the view's on-screen bounds, so the test holds
		// whatever the scroll or parent offsets are.
		Rect r = new Rect();
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		Log.d("pos", pos[0] + "-" + pos[1]);
		r.set(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
		return r.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

}
