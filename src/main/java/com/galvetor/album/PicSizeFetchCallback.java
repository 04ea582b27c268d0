/*
 * Handles the picture-size response for StyleStore. Parseable content is passed to the listener,
 * and the raw response text is saved through the owner. Any other outcome reports onPicSizeFailed
 * to the listener.
 */
package com.galvetor.album;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.PicSizeJson;

class PicSizeFetchCallback implements ApiClient.ResultCallback {

	final StyleStore owner;

	private final StyleStore.StyleCallback listener;

	PicSizeFetchCallback(StyleStore owner, StyleStore.StyleCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean isSuccess, String content) {
		if (isSuccess) {
			Gson parser = new Gson();
			PicSizeJson size = parser.fromJson(content, PicSizeJson.class);
			if (size != null) {
				if (listener != null) {
					listener.onPicSizeLoaded(size);
				}
				// The raw text is stored rather than the parsed object, so loadPicSize can parse
				// it again later.
				owner.savePicSize(content);
				return;
			}
		}
		if (listener != null) {
			listener.onPicSizeFailed();
		}
	}
}
