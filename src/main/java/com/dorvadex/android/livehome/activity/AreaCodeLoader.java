/*
 * Loads weather data for the appliance once, then reports to the activity's message handler: 34
 * after success or when the data already exists, 35 after any throwable.
 */
package com.dorvadex.android.livehome.activity;

import app.cache.CacheStore;
import app.portal.PortalRequest;
import app.poss.client.PossClient;
import app.db.WeatherInfo;
import com.product.SaApplianceProductApi;

class AreaCodeLoader implements Runnable {
	final AirconSettingActivity activity;

	AreaCodeLoader(AirconSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.weatherInfo == null) {
				PortalRequest cmd = SaApplianceProductApi.query("127.0.0.1",
						"SmartHome", "", "", "", "", "", "", "", "", "", "",
						"", activity.applianceId, "", "", "", "", "", "",
						"Single", "1", "1");
				String areaCode = PossClient.fetchData(cmd).getObject("row")
						.getString("area_code");
				// sceneStore is set before weatherInfo, so if the WeatherInfo constructor throws,
				// weatherInfo stays null and the next run queries again.
				activity.sceneStore = new CacheStore(areaCode);
				activity.weatherInfo = new WeatherInfo(
						activity.sceneStore);
			}
			activity.messageHandler.sendEmptyMessage(34);
		} catch (Throwable e) {
			activity.messageHandler.sendEmptyMessage(35);
			e.printStackTrace();
		}
	}
}
