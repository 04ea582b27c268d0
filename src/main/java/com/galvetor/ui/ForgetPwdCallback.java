package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.http.HttpRequest;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class ForgetPwdCallback implements HttpRequest.ResultCallback {
	final ForgetPwdActivity activity;

	ForgetPwdCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		boolean isok = false;
		if (success) {
			try {
				com.b.a.k parser = new com.b.a.k();
				HTTPBasicJson json = parser.a(result, HTTPBasicJson.class);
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
