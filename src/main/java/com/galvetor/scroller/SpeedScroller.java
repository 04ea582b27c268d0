/*
 * Scroller that multiplies each duration passed to the five-argument startScroll by an adjustable
 * factor, leaving the scroll path itself to the parent class.
 */
package com.galvetor.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

	/**
	 * 1 keeps durations unchanged; a factor of 2.0 turns 250 ms into 500, and 0.5 turns 333 into
	 * 166 because the int cast truncates.
	 */
	private double scrollFactor = 1;

	public SpeedScroller(Context context) {
		super(context);
	}

	public SpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollFactor(double scrollFactor) {
		this.scrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Scale the requested duration by the factor
		super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
	}
}
