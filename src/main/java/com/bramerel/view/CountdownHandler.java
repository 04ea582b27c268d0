/*
 * Ticks a TimerButton's countdown once a second, posting its own next message each time and
 * switching the button between a disabled seconds-left label and its enabled first text.
 */
package com.bramerel.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cq.jfr.yy.R;

class CountdownHandler extends Handler {
	final TimerButton owner;

	CountdownHandler(TimerButton button) {
		this.owner = button;
	}

	@Override
	public void dispatchMessage(Message message) {
		// The first non-empty label seen is kept and restored when the count reaches zero.
		if (TextUtils.isEmpty(owner.originalText)) {
			owner.originalText = owner.getText().toString();
		}
		owner.tickHandler.sendEmptyMessageDelayed(0, 1000);
		if (owner.remainingSeconds >= 1) {
			owner.remainingSeconds -= 1;
		}
		if (owner.remainingSeconds <= 0) {
			owner.setText(owner.originalText);
			owner.setEnabled(true);
		} else {
			owner.setEnabled(false);
			owner.setText(" " + this.owner.remainingSeconds + "s"
					+ owner.getContext().getString(R.string.notice_wait));
		}
	}
}
