/*
 * Parses the province/city/district response, flattens it into Region rows linked by parent id,
 * replaces the contents of CityDb and stores the check time. When the request or parsing fails,
 * nothing is stored. The updater's callback is notified in every case.
 */
package com.galvetor.Address;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.json.ProviceCityJson;

import java.util.ArrayList;

class CityDataCallback implements ApiClient.ResultCallback {
		final AddressDataUpdater updater;

		CityDataCallback(AddressDataUpdater updater) {
			this.updater = updater;
		}

		@Override
		public void onReceiveHttpRequestResult(boolean isSuccess, String result) {
			if(isSuccess){
				try{
					ArrayList<Region> regions = new ArrayList<Region>();
					Gson parser = new Gson();
					ProviceCityJson j = parser.fromJson(result, ProviceCityJson.class);
					//省
					for(ProviceCityJson.ProviceJson pj : j.list){
						//市
						for(ProviceCityJson.CityJson cj : pj.province) {
							Region r2 = new Region();
							// A city's parent is its province, and a district's parent is its
							// city.
							r2.parentId = pj.region_id;
							r2.regionId = cj.region_id;
							r2.regionName = cj.region_name;
							regions.add(r2);
							//区
							for(ProviceCityJson.CityJson dj : cj.city) {
								Region r3 = new Region();
								r3.parentId = cj.region_id;
								r3.regionId = dj.region_id;
								r3.regionName = dj.region_name;
								regions.add(r3);
							}
						}
						Region r4 = new Region();
						// The picker lists provinces by this parent id "1".
						r4.parentId = "1";//所有省级的parentId均为1
						r4.regionId = pj.region_id;
						r4.regionName = pj.region_name;
						regions.add(r4);
					}
					// The time is saved only after the rows are replaced, so an exception here
					// skips it and the next check downloads again.
					CityDb.getInstance().replaceAll(regions.toArray(new Region[regions.size()]));
					regions.clear();
					updater.prefs.putLong(updater.cityVersionKey, updater.checkTimeKey, System.currentTimeMillis());
				}catch(Exception e){
				}
			} 
			if(updater.callback!=null){
				updater.callback.onUpdateFinished();
			}
		}
	}
