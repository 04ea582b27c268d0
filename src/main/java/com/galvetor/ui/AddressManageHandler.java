/*
 * Handler for the address-manage screen whose switch matches no message code, so every message it
 * receives is dropped.
 */
package com.galvetor.ui;

import android.os.Handler;

class AddressManageHandler extends Handler {
	final AddressManageActivity activity;

	AddressManageHandler(AddressManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(android.os.Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
}
