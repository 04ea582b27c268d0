/*
 * Asks for a toast by broadcasting an Intent with the message text through the application
 * instance. TextUtils.isEmpty filters out both null and empty messages, so those send nothing.
 */
package com.galvetor.util;

import android.content.Intent;
import android.text.TextUtils;

import com.galvetor.ToastReceiver.ToastBroascastReceiver;
import com.galvetor.ui.MyApplication;

public class ToastUtils {
	public static synchronized void showToast(String info) {
		if (!TextUtils.isEmpty(info)) {
			// This only broadcasts; ToastBroascastReceiver shows it.
			Intent intent = new Intent(ToastBroascastReceiver.ACTION_SHOW_TOAST);
			intent.putExtra(ToastBroascastReceiver.EXTRA_TOAST_STR, info);
			MyApplication.getInstance().sendBroadcast(intent);
		}
	}
}
