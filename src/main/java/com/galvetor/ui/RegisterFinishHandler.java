/*
 * Handler that finishes the register screen on any message, whatever its code.
 */
package com.galvetor.ui;

import android.os.Handler;

class RegisterFinishHandler extends Handler {
	final RegisterActivity activity;

	RegisterFinishHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void dispatchMessage(android.os.Message msg) {
		activity.finish();
	}
}
