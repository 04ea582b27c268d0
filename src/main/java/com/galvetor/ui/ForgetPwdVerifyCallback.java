package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.http.HttpRequest;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class ForgetPwdVerifyCallback implements HttpRequest.ResultCallback {
	final ForgetPwdActivity activity;
	ForgetPwdVerifyCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				com.b.a.k parser = new com.b.a.k();
				HTTPBasicJson json;
				json = parser.a(result, HTTPBasicJson.class);
				if (json.isSucess()) {
					activity.verifyCode = json.msg;
					ToastUtils.showToast(activity.getString(R.string.notice_verify_send));
					return;
				}
			} catch (Exception e) {
			}
		}
		ToastUtils.showToast(activity.getString(R.string.notice_verify_send_failed));
	}
}
