package com.galvetor.fragment;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.GoodsListJson;
import com.galvetor.json.GoodsListJson.GoodItem;

import java.util.ArrayList;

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
			// This runs off the main thread, so the merge goes into a copy that then replaces
			// goodsList: the list that the shown adapter holds never changes under it.
			ArrayList<GoodItem> merged = new ArrayList<GoodItem>(fragment.goodsList);
			GoodItem[] items = json.list == null ? new GoodItem[0] : json.list;
			if (fragment.page == 1) {
				// Page 1 replaces the whole list, so deleted items disappear.
				merged.clear();
				for (GoodItem item : items) {
					merged.add(item);
				}
			} else {
				// Append only items not already in the list
				boolean exist = false;
				for (GoodItem item : items) {
					exist = false;
					for (int i = 0; i < merged.size(); i++) {
						// Items are matched by id only. On a repeated id, the copy already in the
						// list is kept.
						if (merged.get(i).id.equals(item.id)) {
							exist = true;
							break;
						}
					}

					if (!exist) {
						merged.add(item);
					}
				}
			}
			fragment.goodsList = merged;
		}
		fragment.hideProgress();
	}
}
