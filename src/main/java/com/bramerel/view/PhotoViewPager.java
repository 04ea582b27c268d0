/*
 * A ViewPager whose touch interception does not let the two caught runtime exceptions escape to
 * the caller.
 */
package com.bramerel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Exceptions thrown by ViewPager while intercepting are treated as not intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starting at false means a caught exception leaves the touch with the child views rather
		// than the pager.
		boolean intercepted = false;
		try {
			intercepted = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		}

		return intercepted;
	}

}
