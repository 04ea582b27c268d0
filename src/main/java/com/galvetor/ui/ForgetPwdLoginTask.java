/*
 * Leaves the forgot-password screen for the login screen, finishing it so that back does not
 * return here.
 */
package com.galvetor.ui;

import android.content.Intent;

class ForgetPwdLoginTask implements Runnable {
	final ForgetPwdActivity activity;

	ForgetPwdLoginTask(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
