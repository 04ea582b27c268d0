/*
 * Handles the album-style response, reporting to the callback that fetchStyle stored on the owner.
 * A parsed style is passed on and its raw text saved, then the picture-size request is chained
 * with the same callback. Unparseable content reports onEmpty, and a failed request reports
 * onRequestFailed.
 */
package com.galvetor.album;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.AlbumStyleJson;

class StyleFetchCallback implements ApiClient.ResultCallback {

	final StyleStore owner;

	StyleFetchCallback(StyleStore owner) {
		this.owner = owner;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean isSuccess, String content) {
		if (isSuccess) {
			Gson parser = new Gson();
			AlbumStyleJson json = parser.fromJson(content, AlbumStyleJson.class);
			if (json != null) {
				owner.callback.onAlbumStyleLoaded(json);
				owner.saveStyle(content);
				owner.fetchPicSize(owner.callback);
			} else {
				owner.callback.onEmpty();
			}
		} else {
			owner.callback.onRequestFailed();
		}
	}
}
