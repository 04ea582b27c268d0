/*
 * Handles the reply to a verification code request on the forgot-password screen: it closes the
 * loading dialog, then toasts either a sent or a failed notice.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class ForgetPwdVerifyCallback implements ApiClient.ResultCallback {
	final ForgetPwdActivity activity;
	ForgetPwdVerifyCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				Gson parser = new Gson();
				HTTPBasicJson json;
				json = parser.fromJson(result, HTTPBasicJson.class);
				if (json.isSucess()) {
					ToastUtils.showToast(activity.getString(R.string.notice_verify_send));
					// Returning here is the only way to skip the failure toast; network errors,
					// parse exceptions and non-success codes all fall through to it.
					return;
				}
			} catch (Exception e) {
			}
		}
		ToastUtils.showToast(activity.getString(R.string.notice_verify_send_failed));
	}
}
