/*
 * Animates a row's swipe offset one step per message: the right margin of workInfoView, mirrored
 * into its horizontal scroll. Each step that has not reached an end sends message 1 again, so one
 * message drives a chain until the row settles. When isActive is set, it collapses the row 10 px
 * per step and then clears isActive; when it is clear, it snaps a released row open or shut.
 */
package com.galvetor.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

// 手指离开后逐步收起或展开删除按钮
class SwipeHandler extends Handler {
	final SwipeItemView owner;

	SwipeHandler(SwipeItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		Log.d("View", "dispatchMessage");

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.workInfoView
				.getLayoutParams();

		if (owner.isActive) {
			if (layoutParams.rightMargin <= 0) {
				SwipeItemView.touchAllowed = true;

				layoutParams.rightMargin = 0;
				owner.workInfoView.setLayoutParams(layoutParams);
				owner.workInfoView.scrollTo(layoutParams.rightMargin, 0);
				owner.isActive = false;
			} else {
				// Example: from 100 the margin goes 90, 80 and so on down to 0; one more message
				// then ends the collapse and clears isActive.
				layoutParams.rightMargin -= 10;

				owner.workInfoView.setLayoutParams(layoutParams);
				owner.workInfoView.scrollTo(layoutParams.rightMargin, 0);

				owner.animHandler
						.sendEmptyMessage(1);
			}
		} else {

			// Fully open ends the chain without changing touchAllowed.
			if (layoutParams.rightMargin >= owner.deleteView.getWidth()) {
				layoutParams.rightMargin = owner.deleteView.getWidth();
				owner.workInfoView.setLayoutParams(layoutParams);
				owner.workInfoView.scrollTo(layoutParams.rightMargin, 0);
			} else if (layoutParams.rightMargin <= 0) {
				SwipeItemView.touchAllowed = true;

				layoutParams.rightMargin = 0;
				owner.workInfoView.setLayoutParams(layoutParams);
				owner.workInfoView.scrollTo(layoutParams.rightMargin, 0);
			} else {
				// Otherwise the row snaps 5 px per message. With a 100 px button, margin 60 goes
				// 65, 70 and on to 100, while 40 goes 35 and on to 0. Message 1 equals modeFlag, so
				// onScroll can cancel pending steps.
				if (layoutParams.rightMargin >= owner.deleteView.getWidth() / 2) {
					layoutParams.rightMargin += 5;

					owner.animHandler
							.sendEmptyMessage(1);

				} else {
					layoutParams.rightMargin -= 5;
					owner.animHandler
							.sendEmptyMessage(1);
				}

				owner.workInfoView.setLayoutParams(layoutParams);
				owner.workInfoView.scrollTo(layoutParams.rightMargin, 0);
			}
		}
	}
}
