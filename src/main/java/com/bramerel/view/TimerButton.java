/*
 * TextView whose countdown is run by CountdownHandler. setRemainingSeconds sets the seconds left,
 * and resetCountdown sets one so the next tick ends the count.
 */
package com.bramerel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerButton extends TextView {

	int remainingSeconds;
	String originalText;
	Handler tickHandler = new CountdownHandler(this);

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sends the first tick; the other one starts none.
		this.tickHandler.sendEmptyMessage(0);
	}

	public TimerButton(Context context) {
		super(context);
	}

	public void setRemainingSeconds(int remainingSeconds) {
		this.remainingSeconds = remainingSeconds;
	}

	public void resetCountdown() {
		this.remainingSeconds = 1;
	}
}
