/*
 * Refreshes the locally cached region data only when at least an hour has passed since the stored
 * check time. checkUpdate asks the server for a version, VersionCheckCallback compares it and may
 * call fetchCityData, and CityDataCallback rewrites CityDb and stores the time. Either callback
 * then notifies the registered UpdateCallback.
 */
package com.galvetor.Address;

import com.galvetor.api.ApiClient;
import com.galvetor.prefs.PrefsHelper;
import com.galvetor.device.UserInfoStore;

public class AddressDataUpdater {
	// 本类用于检查更新联动选择城市的json数据
	String versionKey = "version";
	String cityVersionKey = "cityversion";
	String checkTimeKey = "checkutc";
	PrefsHelper prefs = new PrefsHelper();
	
	public void checkUpdate(){
		long lastCheckTime = prefs.getLong(cityVersionKey, checkTimeKey);
		// 1000*60*60 milliseconds is one hour; the stored time is written only after a successful
		// download.
		if(System.currentTimeMillis() - lastCheckTime >= 1000*60*60){//检查时间间隔1小时
			UserInfoStore mUserInfo = new UserInfoStore();
			ApiClient api = new ApiClient();
			api.getProvinceVersion(mUserInfo.getUserId(), new VersionCheckCallback(this));
		}
	}
	
	final void fetchCityData(){
		ApiClient api = new ApiClient();
		api.getProvince("1", "1", new CityDataCallback(this));
	}
	
	UpdateCallback callback;
	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}
	
	public interface UpdateCallback{
		public void onUpdateFinished();
	}
}
