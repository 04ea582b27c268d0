package com.galvetor.fragment;

import android.util.Log;

import com.galvetor.api.ApiClient;
import com.galvetor.json.OrderListJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Merges a page of orders into a copy of fragment.orders, handed on as fragment.loadedOrders,
 * and always notifies the adapter, even when the request or parsing fails.
 */
class OrderListHttpCallback implements ApiClient.ResultCallback {

	final OrderListFramentLayout fragment;
	OrderListHttpCallback(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceiveHttpRequestResult(boolean ret, String res) {
		if (ret) {
			fragment.orderDetailHelper.setJson(res);
			// Starts from the latest list, which the main thread may not have put in place yet.
			ArrayList<OrderListJson.OrderJson> merged = new ArrayList<OrderListJson.OrderJson>(fragment.loadedOrders != null ? fragment.loadedOrders : fragment.orders);
			try {
				OrderListJson jsonObj = new OrderListJson();
				JSONObject jobj = new JSONObject(res);
				JSONArray entries = jobj.getJSONArray("list");

				jsonObj.iniJson(entries.length());
				// noMoreData is true exactly when this page was empty; the refresh listener then
				// stops paging.
				if (jsonObj.list.length == 0) {
					fragment.noMoreData = true;
				} else {
					fragment.noMoreData = false;
				}

				fragment.updateLoadLabels();

				// Page 1 replaces the list; later pages append to it.
				if (fragment.pageNo == 1) {
					// 首页刷新
					merged.clear();
				}

				for (int i = 0; i < jsonObj.list.length; i++) {
					jsonObj.list[i].object = entries.getJSONObject(i);

					// Orders whose order number is already listed are skipped, so overlapping
					// pages add no duplicates.
					boolean isexist = false;
					for (int j = 0; j < merged.size(); j++) {
						if (merged.get(j).getOrderSn()
								.equals(jsonObj.list[i].getOrderSn())) {
							isexist = true;
							break;
						}
					}

					if (isexist) {
						continue;
					}

					merged.add(jsonObj.list[i]);
				}
				fragment.loadedOrders = merged;

			} catch (Exception e) {
				// Parse errors are logged and dropped; the orders already loaded stay.
				Log.d("", e.toString());
			}
		}

		fragment.notifyAdapter();
	}
}
