/*
 * Keeps home-page picture JSON in preferences group "home_img", with welcome and circle images
 * under separate keys, and turns it into arrays with Gson. loadHomePicsAsync asks ApiClient for
 * the current user's pictures; HomePicResponseHandler saves a successful reply with
 * saveCircleImage and calls onLoaded, after which loadHomePics parses the saved text so getPicList
 * and getTypeList return it. Welcome pictures are parsed from storage again on every
 * getWelcomePics call.
 */
package com.galvetor.homepic;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.json.HomePicJson;
import com.galvetor.prefs.PrefsHelper;

public class HomePicManager {

	private PrefsHelper storage = new PrefsHelper();
	private final String homeImgKey = "home_img";
	private final String circleImgKey = "circleimg";
	private final String welcomeImgKey = "welcomeimg";

	private HomePicJson.PicJson[] welcomePics;
	private HomePicJson.PicJson[] picList;
	private HomePicJson.TypeJson[] typeList;

	public interface HomePicCallback {
		void onLoaded();
		void onFailed();
	}

	public void saveWelcomeImage(String jsonStr) {
		storage.putString(homeImgKey, welcomeImgKey, jsonStr);
	}

	public void saveCircleImage(String jsonStr) {
		storage.putString(homeImgKey, circleImgKey, jsonStr);
	}

	private String loadWelcomeImage() {
		return storage.getString(homeImgKey, welcomeImgKey);
	}

	private String loadCircleImage() {
		return storage.getString(homeImgKey, circleImgKey);
	}

	/**
	 * A null stored string makes Gson return null, so reading picJson.list throws and false comes
	 * back with both arrays unchanged. picList is still set when false comes back only because
	 * type_list is missing.
	 */
	public boolean loadHomePics() {
		Gson parser = new Gson();
		try {
			HomePicJson picJson = parser.fromJson(loadCircleImage(), HomePicJson.class);
			picList = picJson.list;
			typeList = picJson.type_list;
			return picJson.type_list != null;
		} catch (Exception e) {
			return false;
		}
	}

	public HomePicJson.PicJson[] getWelcomePics() {
		// Read from the saved welcome image JSON; nothing saved or unreadable gives null.
		try {
			welcomePics = new Gson().fromJson(loadWelcomeImage(), HomePicJson.class).list;
		} catch (Exception e) {
		}
		return welcomePics;
	}

	public HomePicJson.PicJson[] getPicList() {
		return picList;
	}

	public HomePicJson.TypeJson[] getTypeList() {
		return typeList;
	}

	public void loadHomePicsAsync(HomePicCallback callback) {
		UserInfoStore us = new UserInfoStore();
		ApiClient client = new ApiClient();
		client.getHomePagePic(us.getUserId(), new HomePicResponseHandler(this, callback));
	}
}
