/*
 * Handles the server's version reply by comparing its "msg" field with the locally stored version.
 * When they differ, it starts a full region download and leaves the finish notification to that
 * download's callback. Otherwise, including on request failure or a parse error, it notifies the
 * listener at once.
 */
package com.galvetor.Address;

import com.galvetor.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback implements ApiClient.ResultCallback {

		final AddressDataUpdater updater;
		VersionCheckCallback(AddressDataUpdater updater) {
			this.updater = updater;
		}
		
		@Override
		public void onReceiveHttpRequestResult(boolean isSuccess, String result) {
			if(isSuccess){
				try {
					JSONObject json = new JSONObject(result);
					String serverVersion = json.getString("msg");
					String oldVersion = updater.prefs.getStringOrEmpty(updater.cityVersionKey,updater.versionKey);
					if(!oldVersion.equals(serverVersion)){
						updater.fetchCityData();
						// Returning here means the listener hears only once, from
						// CityDataCallback.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(updater.callback!=null){
				updater.callback.onUpdateFinished();
			}
		}
	}
