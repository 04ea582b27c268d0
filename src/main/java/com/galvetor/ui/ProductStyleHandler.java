/*
 * Main-thread handler for the product style list: the loaded message code refreshes the adapter,
 * and any other code shows the reload view.
 */
package com.galvetor.ui;

import android.os.Handler;
import android.view.View;

import com.cq.jfr.yy.R;

class ProductStyleHandler extends Handler {
	final ProductStyleActivity activity;

	ProductStyleHandler(ProductStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(android.os.Message msg) {
		if (msg.what == activity.loadedMessage) {
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.findViewById(R.id.view_reload).setVisibility(View.VISIBLE);
		}
	}
}
