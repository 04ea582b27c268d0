package com.galvetor.fragment;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.json.OrderListJson;
import com.galvetor.util.ToastUtils;

import java.util.ArrayList;

final class OrderDeleteCallback implements ApiClient.ResultCallback {

	final OrderListFramentLayout fragment;
	private final int position;
	OrderDeleteCallback(OrderListFramentLayout fragment, int idx) {
		this.fragment = fragment;
		this.position = idx;
	}
	
	@Override
	public void onReceiveHttpRequestResult(boolean ret, String res) {
		// Loading is hidden and the first page reload starts whatever the delete result.
		fragment.hideLoading();
		fragment.reloadFirstPage();

		if (ret) {
			Gson parser = new Gson();
			HTTPBasicJson http = parser.fromJson(res, HTTPBasicJson.class);
			ToastUtils.showToast(http.msg);

			if (http.isSucess()) {
				// position is the index captured when the delete was confirmed. The removal is
				// made on a copy, handed on as loadedOrders.
				ArrayList<OrderListJson.OrderJson> rest = new ArrayList<OrderListJson.OrderJson>(fragment.orders);
				rest.remove(position);
				fragment.loadedOrders = rest;
			}
		}

		fragment.notifyAdapter();
	}
}
