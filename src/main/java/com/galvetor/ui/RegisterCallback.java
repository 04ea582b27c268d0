package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.http.HttpRequest;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class RegisterCallback implements HttpRequest.ResultCallback {
	final RegisterActivity activity;
	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				com.b.a.k parser = new com.b.a.k();
				HTTPBasicJson json = parser.a(result, HTTPBasicJson.class);
				if (json.isSucess()) {
					ToastUtils.showToast(json.msg);
					activity.handler.sendEmptyMessage(0);
				} else {
					ToastUtils.showToast(json.msg);
				}
			} catch (Exception e) {
				ToastUtils.showToast(activity.getString(R.string.notice_register_failed));
			}
		} else {
			ToastUtils.showToast(activity.getString(R.string.notice_register_failed));
		}
	}
}
