/*
 * Logs HotfanSettingActivity into the portal with the stored account and password, then creates
 * its SelfTestReporter if none exists yet.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;

class ServerInitRunnable implements Runnable {

	final HotfanSettingActivity activity;

	ServerInitRunnable(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A failed login is only logged and leaves settingsHelper unchanged; the reporter below is
		// still created.
		try {
			activity.settingsHelper = UserSession.init(activity.dataHelper.getAccount(),
					activity.dataHelper.getPassword(),
					"http://portal.example:6819/PortalServer/Server");
		} catch (Throwable t) {
			t.printStackTrace();
		}

		if (activity.stateListener == null) {
			// The account is passed as both constructor arguments.
			activity.stateListener = new SelfTestReporter(activity.dataHelper.getAccount(),
					activity.dataHelper.getAccount());
		}
	}
}
