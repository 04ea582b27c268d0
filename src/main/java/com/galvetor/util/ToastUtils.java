package com.galvetor.util;

import android.content.Intent;
import android.text.TextUtils;

import com.galvetor.ui.MyApplication;

public class ToastUtils {
	public static synchronized void showToast(String info) {
		// Null or empty text sends nothing.
		if (!TextUtils.isEmpty(info)) {
			// This only broadcasts. A receiver registered for this action must read "toast_str"
			// and show it.
			Intent intent = new Intent("com.galvetor.jfr_show_toast");
			intent.putExtra("toast_str", info);
			MyApplication.getInstance().sendBroadcast(intent);
		}
	}
}
