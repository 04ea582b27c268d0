package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's pay screen (a billing service that can't be had here). Started
 * with the extras "orderid" and "payid", it answers at once: unpaid (RESULT_CANCELED), unless a
 * test has called setPaid(true), then RESULT_OK.
 */
public class PayDemoActivity extends Activity {

	private static boolean paid;

	/** Only a test's own call may make the stand-in answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
