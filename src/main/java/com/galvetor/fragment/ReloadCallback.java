/*
 * After a delete request, whatever its outcome, resets the page to 1 and requests goods again,
 * which shows the progress again.
 */
package com.galvetor.fragment;

import com.galvetor.api.ApiClient;

class ReloadCallback implements ApiClient.ResultCallback {

	final MyWorkFragment fragment;

	ReloadCallback(MyWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean isSuccess, String content) {
		fragment.page = 1;
		fragment.loadGoodsPage();
	}
}
