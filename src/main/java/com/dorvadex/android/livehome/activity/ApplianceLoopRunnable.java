/*
 * Sets up the appliance session for the hot-fan screen. It blocks its thread, polling every 500
 * ms, until boxClient and its service connection exist. It then installs the status handler and
 * connects, either through the box address or through the appliance's own IP. After that it may
 * ask for a refresh.
 */
package com.dorvadex.android.livehome.activity;

class ApplianceLoopRunnable implements Runnable {

	final HotfanSettingActivity activity;

	ApplianceLoopRunnable(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// wait until the service binder and its connection are available
		while (activity.boxClient == null
				|| activity.boxClient.getService().getConnection() == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The handler goes in first: a box answers the handshake while the session opens.
		if (activity.boxClient != null) {
			activity.boxClient.setHandler(activity.statusHandler);
		}
		if (activity.boxClient != null) {
			// The counter is reset before connecting because HotfanMessageHandler counts
			// successful WHO replies in it and sends the box command only when the counter equals
			// 1.
			activity.counter = 0;
			if (activity.fromBox) {
				if (activity.applianceBoxIp != null) {
					activity.boxClient.connect(activity.applianceBoxIp, "9988", 1,
							false, 25, 1, activity.applianceId);
				} else {
					activity.boxClient.connect(null, null, 0, false, 25, 1,
							activity.applianceId);
				}
			} else {
				// When the screen did not come from a box, the address comes from the cached
				// appliance info; if that info is null, applianceIp keeps whatever value it
				// already held.
				activity.applianceInfo = activity.boxClient
						.getApplianceInfo(activity.applianceId);
				if (activity.applianceInfo != null) {
					activity.applianceIp = activity.applianceInfo.ip;
				}
				if (activity.applianceIp != null) {
					activity.boxClient.connect(activity.applianceIp, "8888", 2,
							false, 25, 1, activity.applianceId);
				} else {
					activity.boxClient.connect(null, null, 0, false, 25, 1,
							activity.applianceId);
				}
			}
		}

		if (activity.boxClient != null) {
			// A screen opened from a box refreshes here only after a pause, and clearing paused
			// keeps the next run from refreshing again for that pause.
			if (!activity.fromBox || activity.paused) {
				activity.paused = false;
				activity.boxClient.refresh();
			}
		}
	}
}
