package com.galvetor.fragment;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.GoodsListJson;
import com.galvetor.json.GoodsListJson.GoodItem;

/**
 * Merges one response into the fragment's list. hideProgress runs even on failure, so the adapter
 * is rebuilt and the dialog dismissed.
 */
class GoodsListCallback implements ApiClient.ResultCallback {
	final MyWorkFragment fragment;

	GoodsListCallback(MyWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean isSuccess, String content) {
		if (isSuccess) {
			Gson parser = new Gson();
			GoodsListJson json = parser.fromJson(content,
					GoodsListJson.class);
			// A null or empty list marks the end of paging.
			if (json.list == null || json.list.length == 0) {
				fragment.noMoreData = true;
			} else {
				fragment.noMoreData = false;
			}
			fragment.updateFooterLabels();
			if (fragment.page == 1) {
				// Page 1 replaces the whole list, so deleted items disappear.
				fragment.goodsList.clear();
				for (GoodItem item : json.list) {
					fragment.goodsList.add(item);
				}
			} else {
				// Append only items not already in the list
				boolean exist = false;
				for (GoodItem item : json.list) {
					exist = false;
					for (int i = 0; i < fragment.goodsList.size(); i++) {
						// Items are matched by id only. On a repeated id, the copy already in the
						// list is kept.
						if (fragment.goodsList.get(i).id.equals(item.id)) {
							exist = true;
							break;
						}
					}

					if (!exist) {
						fragment.goodsList.add(item);
					}
				}
			}
		}
		fragment.hideProgress();
	}
}
