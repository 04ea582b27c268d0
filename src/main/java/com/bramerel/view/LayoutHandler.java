/*
 * Turns each message into a layout request on its HorImgViewGroup, which onLayout uses to repeat
 * its animation step every few milliseconds.
 */
package com.bramerel.view;

import android.os.Handler;
import android.os.Message;

class LayoutHandler extends Handler {
	final HorImgViewGroup owner;

	LayoutHandler(HorImgViewGroup group) {
		this.owner = group;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		this.owner.requestLayout();
	}
}
