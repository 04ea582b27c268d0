/*
 * Handles the home image request. On success it stores the inside and outside image URLs and
 * starts the download; a failed request only redraws from local files.
 */
package com.galvetor.fragment;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HomePageImgJson;

class HomeImgCallback implements ApiClient.ResultCallback {
	final HomePageFragment fragment;
	HomeImgCallback(HomePageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceiveHttpRequestResult(boolean ret, String res) {
		if (ret) {
			Gson parser = new Gson();
			HomePageImgJson data = parser.fromJson(res, HomePageImgJson.class);
			// A reply that parses but is not successful posts no refresh, so the progress bar
			// stays visible.
			if (data.isSucess()) {
				fragment.homeDataStore.saveInsideImage(data.data.getInImg());
				fragment.homeDataStore.saveOutsideImage(data.data.getOutImg());
				// 图片延时加载
				fragment.startImageDownload();
			}
		} else {
			 fragment.refreshContent();
		}
	}
}
