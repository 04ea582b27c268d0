/*
 * Handles the registration reply: it closes the loading dialog and toasts the server message. On
 * success it also sends message 0 to the activity's handler.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class RegisterCallback implements ApiClient.ResultCallback {
	final RegisterActivity activity;
	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				Gson parser = new Gson();
				HTTPBasicJson json = parser.fromJson(result, HTTPBasicJson.class);
				if (json.isSucess()) {
					ToastUtils.showToast(json.msg);
					activity.handler.sendEmptyMessage(0);
				} else {
					ToastUtils.showToast(json.msg);
				}
			} catch (Exception e) {
				// Parse errors and network failures share the fixed registration failure toast.
				ToastUtils.showToast(activity.getString(R.string.notice_register_failed));
			}
		} else {
			ToastUtils.showToast(activity.getString(R.string.notice_register_failed));
		}
	}
}
