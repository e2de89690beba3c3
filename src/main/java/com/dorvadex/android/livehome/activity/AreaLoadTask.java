/*
 * Runnable that, on its first run, looks up this appliance's area code through the product query,
 * builds a cache store for that area and a weather source over it, then tells the screen's handler
 * the result: message 34 on success, 35 on any failure.
 */
package com.dorvadex.android.livehome.activity;

import com.product.SaApplianceProductApi;

import app.cache.CacheStore;
import app.poss.client.PossClient;
import app.db.WeatherInfo;

class AreaLoadTask implements Runnable {
        final MobileAirconSettingActivity activity;
        AreaLoadTask(MobileAirconSettingActivity mobileairconsettingactivity) {
            activity = mobileairconsettingactivity;
        }

        public void run()
        {
            try
            {
                // An existing asyncRunner skips the lookup, so later runs only post message 34.
                if(activity.asyncRunner == null)
                {
                    // Look up the area code of this appliance
                    String s = PossClient.fetchData(SaApplianceProductApi.query(
							"127.0.0.1", "SmartHome", "", "", "", "", "", "", "", "", "", "", "", activity.applianceId, "", "", "", "", "", "", "Single", "1", "1")
							).getNode("row").getString("area_code");

                    activity.imageLoader = new CacheStore(s);
                    activity.asyncRunner = new WeatherInfo(activity.imageLoader);
                }
                activity.mainHandler.sendEmptyMessage(34);
            }
            catch(Throwable throwable)
            {
                activity.mainHandler.sendEmptyMessage(35);
                throwable.printStackTrace();
            }
        }
    }
