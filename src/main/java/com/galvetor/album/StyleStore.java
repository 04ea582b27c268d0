/*
 * Keeps the album style and picture size as raw JSON strings in one preferences group and parses
 * them back with Gson on load. It also starts the network requests that refresh them. fetchStyle
 * records the callback on the instance and sends the style request. That request's handler then
 * calls fetchPicSize with the same callback, so one StyleCallback receives both the style and the
 * picture-size results.
 */
package com.galvetor.album;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.PicSizeJson;
import com.galvetor.prefs.PrefsHelper;

public class StyleStore {

	private String prefName = "album_style";
	public String styleKey = "style";
	public String picSizeKey = "picsize";

	private PrefsHelper prefStore;

	public StyleStore() {
		prefStore = new PrefsHelper();
	}

	public void saveStyle(String style) {
		prefStore.putString(prefName, styleKey, style);
	}

	public void savePicSize(String picSize) {
		prefStore.putString(prefName, picSizeKey, picSize);
	}

	public PicSizeJson loadPicSize() {
		String string = prefStore.getStringOrEmpty(prefName, picSizeKey);
		Gson parser = new Gson();
		return parser.fromJson(string, PicSizeJson.class);
	}

	public AlbumStyleJson loadStyle() {
		String str = prefStore.getStringOrEmpty(prefName, styleKey);
		// Empty stored text, including the case where nothing has been saved yet, yields null
		// instead of being parsed.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		Gson parser = new Gson();
		return parser.fromJson(str, AlbumStyleJson.class);
	}

	/**
	 * StyleFetchCallback reads this when the response arrives. Each fetchStyle call replaces it,
	 * so an earlier response still in flight reports to the latest callback.
	 */
	StyleCallback callback;

	public void fetchStyle(StyleCallback callback) {
		this.callback = callback;
		ApiClient client = new ApiClient();
		client.getFengMian(new StyleFetchCallback(this));
	}

	void fetchPicSize(StyleCallback callback) {
		ApiClient client = new ApiClient();
		client.getPicSize(new PicSizeFetchCallback(this,
				callback));
	}

	public interface StyleCallback {
		void onEmpty();

		void onAlbumStyleLoaded(AlbumStyleJson json);

		void onPicSizeLoaded(PicSizeJson picSize);

		void onRequestFailed();
		
		void onPicSizeFailed();
	}
}
