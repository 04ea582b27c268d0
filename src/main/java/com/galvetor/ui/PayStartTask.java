/*
 * Starts the payment screen for the first work's order id with request code 100, except when the
 * pay id is "2", where nothing happens.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.alipay.sdk.pay.PayDemoActivity;

class PayStartTask implements Runnable {
	final PayCallback payCallback;

	PayStartTask(PayCallback payCallback) {
		this.payCallback = payCallback;
	}

	@Override
	public void run() {
		if (!payCallback.activity.payId.equals("2")) {
			// 调用支付
			Intent intent = new Intent(payCallback.activity, PayDemoActivity.class);
			intent.putExtra("orderid", payCallback.activity.works[0].orderid);
			intent.putExtra("payid", payCallback.activity.payId);
			payCallback.activity.startActivityForResult(intent, 100);
		}
	}
}
