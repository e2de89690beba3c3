/*
 * Connects the screen to its appliance on a background thread. It blocks until the service binder
 * has a connection, registers the activity's UI handler, then starts a command session. The
 * session targets the box address when coming from a box, or the appliance's own IP otherwise.
 * Either path falls back to null address arguments when no address is known. Last, it calls
 * connect for direct appliances, or for a box screen returning from pause.
 */
package com.dorvadex.android.livehome.activity;

class ServiceInitTask implements Runnable {

	final DehumidifierSettingActivity activity;

	ServiceInitTask(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// wait until the service binder and its connection are available
		while (activity.applianceBinder == null
				|| activity.applianceBinder.getService().getConnection() == null) {
			try {
				// Polls every 500 ms; an interrupt is printed and the wait continues, so this
				// thread exits only once the connection appears.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The handler goes in first: a box answers the handshake while the session opens.
		if (activity.applianceBinder != null) {
			activity.applianceBinder.setUiHandler(activity.uiHandler);
		}
		if (activity.applianceBinder != null) {
			// Reset before the session starts, so the handler's first successful WHO reply makes
			// it exactly 1 and triggers the box handshake.
			activity.retryCount = 0;
			if (activity.fromBox) {
				if (activity.boxIp != null) {
					activity.applianceBinder.startCommand(
							activity.boxIp,
							"9988",
							1,
							false,
							21,
							1,
							activity.applianceId);
				} else {
					activity.applianceBinder
							.startCommand(
									null,
									null,
									0,
									false,
									21,
									1,
									activity.applianceId);
				}
			} else {
				activity.applianceCallback = activity.applianceBinder
						.getApplianceInfo(activity.applianceId);
				if (activity.applianceCallback != null) {
					// The IP is taken from the binder's appliance info; if that info is null, any
					// earlier applianceIp is used.
					activity.applianceIp = activity.applianceCallback.ip;
				}
				if (activity.applianceIp != null
						&& !activity.applianceIp.equals("")) {
					activity.applianceBinder
							.startCommand(
									activity.applianceIp,
									"8888",
									2,
									false,
									21,
									1,
									activity.applianceId);
				} else {
					activity.applianceBinder
							.startCommand(
									null,
									null,
									0,
									false,
									21,
									1,
									activity.applianceId);
				}
			}
		}

		if (activity.applianceBinder != null) {
			// A box screen that was not paused skips this call; the handler's WHO handshake
			// connects it instead. The paused flag is consumed here.
			if (!activity.fromBox || activity.paused) {
				activity.paused = false;
				activity.applianceBinder.connect();
			}
		}
	}

}
