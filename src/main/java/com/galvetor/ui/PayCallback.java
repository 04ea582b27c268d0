/*
 * Handles the pay order reply: it toasts any server message, and on success stores the returned
 * order id on the activity and on its first work, then posts the payment start task. The loading
 * dialog is closed on every path.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import android.text.TextUtils;
import android.util.Log;

import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallback implements ApiClient.ResultCallback {

	final AplayActivity activity;

	PayCallback(AplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean result, String data) {
		if (result) {
			Log.d("请求支付订单返回:", data);
			Gson parser = new Gson();
			HTTPBasicJson json = parser.fromJson(data, HTTPBasicJson.class);
			if (!TextUtils.isEmpty(json.msg)) {
				ToastUtils.showToast(json.msg);
			}
			if (json.isSucess()) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					activity.orderId = jsonObject.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.works[0].orderid = activity.orderId;

				// Posted to the activity's handler so that the payment screen starts on that
				// handler's thread.
				activity.handler.post(new PayStartTask(this));
			}
		}
		activity.dismissLoadingDialog();
	}
}
