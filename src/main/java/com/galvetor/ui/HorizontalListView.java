/*
 * Shows adapter items in a horizontal strip, building views only for items on screen and reusing
 * those that scroll off. Touches also go to a GestureDetector whose listener calls onFling and
 * onDown, and a fling starts the Scroller and requests layout. Each onLayout pass takes the scroll
 * target nextX and clamps it to 0..maxX. It then drops children that left the view, fills gaps
 * from the adapter on both sides, places the children and records currentX. A pass posts another
 * task while the scroller is unfinished, and once dataChanged is set the next pass rebuilds at the
 * same scroll position.
 */
package com.galvetor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表: 只为可见的条目建立视图, 滑出的视图回收再用
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/** 第一个可见条目之前的位置 */
	int leftViewIndex = -1;
	/**
	 * Adapter position of the next item to add on the right, one past the last child shown.
	 */
	private int rightViewIndex = 0;
	private int currentX;
	int nextX;
	/**
	 * Largest scroll offset. It stays at Integer.MAX_VALUE until the last item has been added and
	 * its right edge is known.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left coordinate of the first child. It is zero or negative once items have scrolled off the
	 * left.
	 */
	private int displayOffset = 0;
	boolean dataChanged = false;
	private final Scroller scroller;
	private final GestureDetector gesture;
	/**
	 * Views that scrolled off, handed back to adapter.getView as the view to reuse.
	 */
	private final Queue<View> removedViews = new LinkedList<View>();
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	private final HorizontalListViewDataObserver dataObserver = new HorizontalListViewDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new HorizontalListViewGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed first, so changes to that adapter no longer reach
		// this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Returns to the unscrolled start: every child is dropped and any running fling stops, so the
	 * next layout refills from position 0.
	 */
	synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Children without layout params get a wrap_content width and full height. measure
			// then caps both at this view's own size.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// After a data change everything is rebuilt, but the old offset is kept as the target so
		// the strip does not jump back to the start.
		if (dataChanged) {
			int oldX = currentX;
			reset();
			dataChanged = false;
			nextX = oldX;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// How far the content moves in this pass: with currentX 0 and nextX 30, dx is -30, so
		// every child shifts 30 pixels left.
		int dx = currentX - nextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		if (!scroller.isFinished()) {
			post(new HorizontalListViewLayoutTask(this));
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		// Items are appended while the shifted right edge falls short of the width. For example,
		// with width 300, children ending at 250 and dx -30, 220 < 300, so one more item is added.
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			// Adding the last item fixes maxX. With currentX 0, edge 500 and width 300, maxX is
			// 200; content narrower than the view gives 0.
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			rightViewIndex++;
		}
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		// Mirror of the right side: earlier items are prepended while the first child's shifted
		// left edge is still right of 0. displayOffset moves left by each width, so positionItems
		// starts from the new first child.
		while (edge + dx > 0 && leftViewIndex >= 0) {
			child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose shifted right edge is at or left of 0 is off screen. Its width is added to
		// displayOffset so the next child becomes the left start.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			// Stepping rightViewIndex back means the removed item is fetched again when it scrolls
			// back into view.
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event even when a child handled it, so flings and downs
		// that start on an item still scroll the strip.
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// The velocity is negated because a leftward fling (negative velocityX) must raise x
			// toward later items. The result stays within 0..maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// A touch down stops a running fling, so the strip halts under the finger.
		scroller.forceFinished(true);
		return true;
	}
}
