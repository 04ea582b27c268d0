/*
 * Saves and returns two raw JSON strings, outside and inside, in preferences group
 * "newhomepageimg"; nothing is parsed here, and reads go through getStringOrEmpty.
 */
package com.galvetor.homepic;

import com.galvetor.prefs.PrefsHelper;

public class NewHomePicManager {

	private PrefsHelper storage = new PrefsHelper();
	private final String newHomeKey = "newhomepageimg";
	private final String outsideKey = "outside";
	private final String insideKey = "inside";

	public void saveOutsideImage(String jsonStr) {
		storage.putString(newHomeKey, outsideKey, jsonStr);
	}

	public void saveInsideImage(String jsonStr) {
		storage.putString(newHomeKey, insideKey, jsonStr);
	}

	public String getOutsideImage() {
		return storage.getStringOrEmpty(newHomeKey, outsideKey);
	}

	public String getInsideImage() {
		return storage.getStringOrEmpty(newHomeKey, insideKey);
	}
}
