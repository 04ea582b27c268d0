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
			Gson p = new Gson();
			HTTPBasicJson msg = p.fromJson(data, HTTPBasicJson.class);
			if (!TextUtils.isEmpty(msg.msg)) {
				ToastUtils.showToast(msg.msg);
			}
			if (msg.isSucess()) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					activity.orderId = jsonObject.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.works[0].orderid = activity.orderId;

				activity.handler.post(new PayStartTask(this));
			}
		}
		activity.dismissLoadingDialog();
	}
}
