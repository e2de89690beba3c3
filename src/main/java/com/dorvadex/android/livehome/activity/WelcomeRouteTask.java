/*
 * Picks the screen that follows the welcome screen, opens it with a slide-in animation and
 * finishes the activity: the guide on first run, Home when online, logged in and the saved
 * username passes validation, and Login otherwise.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.util.Validator;

class WelcomeRouteTask implements Runnable {
	final WelCome activity;

	WelcomeRouteTask(WelCome welCome) {
		this.activity = welCome;
	}

	@Override
	public void run() {

		activity.prefs = activity.getSharedPreferences("WelCome",Context.MODE_PRIVATE);
		// 判断程序是否第一次运行
		Intent intent;
		if (activity.prefs.getBoolean("isFirstIn", true)) {
			// The first start shows the guide pages, which end at Login.
			activity.prefs.edit().putBoolean("isFirstIn", false).apply();
			intent = new Intent(activity, GuideActivity.class);
		} else if (WifiHelper.getInstance(null).isWifiNetworkConnected()
				|| WifiHelper.getInstance(null)
						.isMobileConnected()) {
			if (activity.connectionMonitor
					.isLoggedIn()) {
				String username = activity.connectionMonitor
						.getSavedUsername();

				// A null, empty or invalid saved username also turns auto-login off.
				if (username == null
						|| username.equals("")
						|| !Validator
								.isChineseOrAlphanumeric(username))
					{
						intent = new Intent(activity,
						LoginActivity.class);
					activity.connectionMonitor
							.setAutoLogin(false);
				} else {
					intent = new Intent(activity,
							HomeActivity.class);
				}
			} else {
				intent = new Intent(activity,
						LoginActivity.class);
			}
		} else {
			intent = new Intent(activity,
					LoginActivity.class);
			// Without Wi-Fi or mobile data, Login gets NETWORK_ERROR set to "1".
			intent.putExtra("NETWORK_ERROR", "1");
		}
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity to animate that transition.
		activity.overridePendingTransition(R.anim.slide_ui_in, 0);
		activity.finish();
	}
}
