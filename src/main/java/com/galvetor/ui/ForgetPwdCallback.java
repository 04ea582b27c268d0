/*
 * Handles the password reset reply: the loading dialog is closed first, and unless the reply
 * parses and reports success, one fixed failure toast is shown.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class ForgetPwdCallback implements ApiClient.ResultCallback {
	final ForgetPwdActivity activity;

	ForgetPwdCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		// isok stays false on network failure, an unparsable body or a non-success code, so all
		// three end in the same toast below.
		boolean isok = false;
		if (success) {
			try {
				Gson parser = new Gson();
				HTTPBasicJson json = parser.fromJson(result, HTTPBasicJson.class);
				if (json.isSucess()) {
					ToastUtils.showToast(json.msg);
					activity.resetCodeButton();
					isok = true;
				}
			} catch (Exception e) {

			}
		}
		if (!isok) {
			ToastUtils.showToast(activity.getString(R.string.notice_reset_pwd_failed));
		}
	}
}
