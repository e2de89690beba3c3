/*
 * Prepares the smart-box home activity on a worker thread. It logs in with the stored credentials
 * if no session exists, loads the box device and its bound appliance aliases, creates the shared
 * mode manager once and then fetches modes. Each failure is logged and the next step still runs,
 * so fetchModes runs even without a session.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Environment;
import android.util.Log;

import com.dorvadex.android.livehome.smartbox.SmartModeManager;
import com.dorvadex.android.livehome.smartbox.UserSession;

import java.util.HashMap;
import java.util.List;

class SmartBoxInitTask implements Runnable {

	public void run() {
		if (activity.userSession == null) {
			try {
				activity.userSession = UserSession.init(activity.passwordStore.getUsername(),
						activity.passwordStore.getPassword(), "http://server.example:6819/PortalServer/Server");
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("SmartBoxHomeActivity", String.valueOf(e.getMessage()));
			}
		}

		if (activity.userSession != null) {
			try {
				activity.stateHelper = activity.userSession.getDevice(activity.smartBoxId);
				List bindModeResults = activity.stateHelper.getBindModes();
				// The map goes from model_type to alias, and a repeated model type keeps the last
				// alias. If the loop throws, the map keeps the entries already added.
				activity.applianceNames = new HashMap();
				HashMap amap[];
				int j = (amap = (HashMap[]) (HashMap[]) bindModeResults.toArray(new HashMap[0])).length;
				for (int i = 0; i < j; i++) {
					HashMap map = amap[i];
					activity.applianceNames.put((String) map.get("model_type"),
							(String) map.get("alias"));
				}

			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("SmartBoxHomeActivity", String.valueOf(e.getMessage()));
			}
		}
		// smartBoxApi is static, so the first manager created, with its box id, is reused by later
		// instances. Its path is the external storage root plus "/smarthome".
		if (SmartBoxHomeActivity.smartBoxApi == null) {
			SmartBoxHomeActivity.smartBoxApi = SmartModeManager.create(
					activity.smartBoxId,
					(new StringBuilder(String.valueOf(Environment
							.getExternalStorageDirectory()))).append(
							"/smarthome").toString());
		}
		activity.fetchModes();
	}

	SmartBoxInitTask(SmartBoxHomeActivity smartboxhomeactivity) {
		activity = smartboxhomeactivity;
	}

	final SmartBoxHomeActivity activity;
}
