/*
 * Arranges children in a horizontal strip of equal slots that scrolls and can be reordered by
 * dragging. Each child's ItemTag position names its slot. onLayout steps every child toward startX
 * plus position times the item width and, while anything moves, has LayoutHandler request another
 * layout 5 ms later. A scroll shifts startX, and a long press lifts the item under the finger
 * above the others. Finger moves then re-slot the rest, and release lets the item slide into its
 * slot.
 */
package com.bramerel.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HorImgViewGroup extends ViewGroup implements GestureDetector.OnGestureListener {

	public class ItemTag {
		public int dragState;
		public int position;
		public int dragOffset;
		public View view;
	}

	/**
	 * Tag of the item picked up by the last long press; reorderItems reads and moves its position.
	 */
	private ItemTag selectedItem;

	private Point touchPoint;
	/**
	 * X of the left edge of slot 0; scrolling moves it left of zero.
	 */
	private int startX = 0;
	private int offset = 0;
	private Handler layoutHandler;
	private boolean moveItemState = false;
	private GestureDetector gestureDetector;

	public HorImgViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.touchPoint = new Point();

		this.layoutHandler = new LayoutHandler(this);
		gestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A child more than a twentieth of the width from its slot moves a third of that per pass,
		// for example 18 px on a 1080 px wide view, and it snaps once closer. All children use the
		// first child's measured size, or 300 when that is zero.
		int step = getWidth() / 20;
		int childCount = getChildCount();
		boolean moving = false;
		if (childCount > 0) {
			int height = getChildAt(0).getMeasuredHeight();
			int itemWidth = getChildAt(0).getMeasuredWidth();
			if (height == 0) {
				height = 300;
			}
			if (itemWidth == 0) {
				itemWidth = 300;
			}
			for (int i = 0; i < childCount; i++) {
				View itemView = getChildAt(i);
				ItemTag tag = (ItemTag) itemView.getTag();
				// The dragged item is centred on the finger and left out of the slot animation.
				if (moveItemState && tag == selectedItem) {
					Log.d("View", "update touch view");
					itemView.layout(touchPoint.x - itemWidth / 2, touchPoint.y - height / 2, touchPoint.x + itemWidth / 2, touchPoint.y + height / 2);
					continue;
				}

				int left = itemView.getLeft();
				int slotLeft = startX + tag.position * itemWidth;
				if (Math.abs(left - slotLeft) < step) {
					itemView.layout(slotLeft, 0, slotLeft + itemWidth, height);
				} else {
					if (left > slotLeft) {
						left -= step / 3;
					} else {
						left += (step / 3);
					}
					itemView.layout(left, 0, left + itemWidth, height);
					moving = true;
				}
			}
			// When the strip ends past the right edge, the target stays startX; otherwise the
			// strip is right-aligned, capped at 0. With 1080 px, three 300 px items and startX
			// -200, the target is 180, capped to 0, and startX climbs to -146, -92 and -38, then
			// snaps to 0.
			int contentRight = startX + getChildCount() * itemWidth;
			if (contentRight > getWidth()) {
				offset = contentRight - itemWidth * getChildCount();
			} else {
				offset = getWidth() - itemWidth * getChildCount();
			}
			if (startX != offset) {
				if (offset > 0) {
					offset = 0;
				}
				if (Math.abs(startX - offset) < step) {
					startX = offset;
					moving = true;
				} else if (startX > offset) {
					startX -= step / 3;
					moving = true;
				} else if (startX < offset) {
					startX += step;
					moving = true;
				}
			}
			// Once every child and startX are in place, no further pass is posted.
			if (moving) {
				layoutHandler.sendEmptyMessageDelayed(0, 5);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting the finger ends a drag and relayouts so the dropped item slides to its slot.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			moveItemState = false;
			requestLayout();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && moveItemState) {
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();
			reorderItems();
			requestLayout();
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		Log.d("", "onDown");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Log.d("", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Log.d("", "onSingleTapUp");
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		Log.d("", "onScroll");

		int childCount = getChildCount();
		if (childCount == 0) 
			return false;
		
		int width = getChildAt(0).getWidth();
		
		if (!moveItemState)
			startX = (int) (startX - distanceX);

		if (startX > 0) {
			startX = 0;
		} else {
			// A strip narrower than the view starts at 0, and one that would leave a gap on the
			// right is right-aligned. With 1080 px and five 300 px items, startX -600 becomes 1080
			// - 1500 = -420.
			float max = ((float) getWidth() / width);
			Log.w("View", "width:" + getWidth() + " " + width + " count" + childCount + " screenItems" + max);
			if (childCount < max) {
				startX = 0;
				Log.w("View", "1 startX:" + startX);
			} else if (startX + getChildCount() * width < getWidth() && getChildCount() > getWidth() / width) {
				startX = getWidth() - width * getChildCount();
				Log.w("View", "2 startX:" + startX);
			} else {
				Log.w("View", "3 startX:" + startX);
			}

		}
		requestLayout();

		return false;
	}

	// Moves the dragged item to the slot under the touch point and shifts the others
	private void reorderItems() {
		int childCnt = getChildCount();
		int targetSlot = 0;
		if (childCnt > 0) {
			View firstChild = getChildAt(0);
			int bottom = firstChild.getBottom();
			// Reordering happens only while the finger is between the top of the group and the
			// first child's bottom.
			if (touchPoint.y > 0 && touchPoint.y < bottom) {
				// The target slot is the touch x relative to the strip divided by the item width,
				// kept within the first and last slots. Moving from slot 1 to 3 turns slots 2 and 3 into 1 and
				// 2.
				targetSlot = (touchPoint.x - this.startX) / firstChild.getWidth();
				if (targetSlot >= getChildCount()) {
					targetSlot = getChildCount() - 1;
				}
				if (targetSlot < 0) {
					targetSlot = 0;
				}
				if (targetSlot != selectedItem.position) {
					int i = 0;
					// The strict comparison leaves the picked item out, so after it takes
					// targetSlot the positions form a permutation again.
					for (i = 0; i < childCnt; i++) {
						ItemTag tag = (ItemTag) this.getChildAt(i).getTag();
						if (targetSlot > selectedItem.position) {
							if ((tag.position > selectedItem.position) && (tag.position <= targetSlot)) {
								tag.position--;
							}
						} else {
							if (tag.position < selectedItem.position && tag.position >= targetSlot) {
								tag.position++;
							}
						}
					}

					selectedItem.position = targetSlot;
				}
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent event) {
		touchPoint.x = (int) event.getX();
		touchPoint.y = (int) event.getY();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int left = child.getLeft();
			int top = child.getTop();
			int right = child.getRight();
			int bottom = child.getBottom();
			// The bounds are in parent coordinates, like the event's.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				selectedItem = (ItemTag) child.getTag();
				// Re-adding makes it the last child, so it is drawn over the others; its tag, and
				// so its slot, is unchanged.
				removeView(child);
				addView(child);
				moveItemState = true;
				break;
			}
		}

		if (moveItemState)
			requestLayout();
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
		Log.d("", "onFling");
		return false;
	}

	public void addItem(View subLayout) {
		ItemTag tag = new ItemTag();
		tag.dragState = 0;
		tag.dragOffset = 0;
		// The new item takes the next free slot at the end.
		tag.position = getChildCount();
		subLayout.setTag(tag);
		tag.view = subLayout;
		requestLayout();
		attachView(subLayout, getChildCount());

	}

	private void attachView(View subLayout, int i) // 向源list添加一个源item
	{
		ViewGroup.LayoutParams p = subLayout.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without requesting a layout. Before this group has a
		// size, the AT_MOST specs are zero, which is where onLayout's 300 fallback can apply.
		addViewInLayout(subLayout, i, p, true);
		subLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	public void removeItem(View subLayout) {
		int index = ((ItemTag) subLayout.getTag()).position;
		int childCnt = getChildCount();
		for (int i = 0; i < childCnt; i++) {
			ItemTag cursor = (ItemTag) getChildAt(i).getTag();
			// Slots after the removed one shift down by one; removing slot 1 of 0..3 turns 2 and 3
			// into 1 and 2.
			if (cursor.position > index) {
				cursor.position--;
			}
		}
		removeView(subLayout);
		requestLayout();
	}
}
