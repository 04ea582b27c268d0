/*
 * Saves and reads the user id and phone number as strings in the "userinfo" preferences file
 * through PrefsHelper. Both getters return an empty string, not null, when nothing has been stored
 * yet.
 */
package com.galvetor.device;

import com.galvetor.prefs.PrefsHelper;

public class UserInfoStore {
	private final String spFileName = "userinfo";
	private final String userIdKey = "userid";
	private final String telKey = "tel";
	
	private PrefsHelper prefs = new PrefsHelper();
	
	public String getUserId() {
		return prefs.getStringOrEmpty(spFileName, userIdKey);
	}
	
	public void setUserId(String userId) {
		prefs.putString(spFileName, userIdKey, userId);
	}
	
	public void setTel(String tel) {
		prefs.putString(spFileName, telKey, tel);
	}
	
	public String getTel(){
		return prefs.getStringOrEmpty(spFileName, telKey);
	}
}
