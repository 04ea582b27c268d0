/*
 * Handles the home-picture API reply for HomePicManager; a null callback is skipped.
 */
package com.galvetor.homepic;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;

class HomePicResponseHandler implements ApiClient.ResultCallback {

	private final HomePicManager.HomePicCallback callback;
	final HomePicManager owner;

	HomePicResponseHandler(HomePicManager homePicManager, HomePicManager.HomePicCallback homePicCallback) {
		this.owner = homePicManager;
		this.callback = homePicCallback;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean flag, String jsonStr) {
		if (flag) {
			HTTPBasicJson rj = new Gson().fromJson(jsonStr, HTTPBasicJson.class);
			if (rj.isSucess()) {
				// Saved before onLoaded so a callback that calls loadHomePics parses this reply
				// rather than older stored JSON.
				owner.saveCircleImage(jsonStr);
				if (callback != null)
					callback.onLoaded();
			}
		} else {
			// onFailed is reached only when the request itself failed, with flag false.
			if (callback != null)
				callback.onFailed();
		}
	}
}
