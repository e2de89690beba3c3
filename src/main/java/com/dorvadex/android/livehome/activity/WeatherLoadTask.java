package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.product.SaApplianceProductApi;

import app.cache.CacheStore;
import app.db.WeatherInfo;
import app.poss.client.PossClient;
import app.portal.PortalRequest;

/**
 * Loads the weather of the area of the list's first appliance (its portal product record names
 * the area), then hands the weather code to the list's header as message 110.
 */
class WeatherLoadTask implements Runnable {
	final ApplianceListActivity activity;

	WeatherLoadTask(ApplianceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.portalSession == null) {
				PortalRequest cmd = SaApplianceProductApi.query("127.0.0.1",
						"SmartHome", "", "", "", "", "", "", "", "", "", "",
						"", activity.applianceList.get(0).getTitle(), "", "", "", "", "", "",
						"Single", "1", "1");
				String areaCode = PossClient.fetchData(cmd).getObject("row")
						.getString("area_code");
				activity.serverClient = new CacheStore(areaCode);
				activity.portalSession = new WeatherInfo(activity.serverClient);
			}
			Message.obtain(activity.mainHandler, 110,
					activity.portalSession.getWeatherStatus(), 0).sendToTarget();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
