/*
 * Connects the smart-box home activity to its box on a worker thread. It polls every 500 ms until
 * the bound service has a connection, then looks up the box's IP and installs the message handler.
 * It connects by IP, or without one, and asks for a status refresh unless a bind is pending.
 */
package com.dorvadex.android.livehome.activity;

class SmartBoxConnectTask implements Runnable {

	public void run() {
		// wait until the appliance service is bound and connected
		do {
			if (activity.applianceService != null
					&& activity.applianceService.getService().getConnection() != null) {
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
		activity.applianceControl = activity.applianceService.getApplianceInfo(activity.smartBoxId);
		if (activity.applianceControl != null) {
			activity.applianceIp = activity.applianceControl.ip;
		}
		// retryCount restarts at 0; the message handler's bind step fires when it reaches exactly
		// 1.
		activity.retryCount = 0;
		// The handler goes in first: a box answers the handshake while the session opens.
		if (activity.applianceService != null) {
			activity.applianceService.setHandler(activity.messageHandler);
		}
		if (activity.applianceService != null) {
			// With a known IP the connect passes port string "9988"; otherwise address and port
			// are null. 136 is the same type code the message handler checks on the controller.
			if (activity.applianceIp != null) {
				activity.applianceService.connect(activity.applianceIp, "9988", 1, false,
						136, 1, activity.smartBoxId);
			} else {
				activity.applianceService.connect(null, null, 0, false, 136, 1,
						activity.smartBoxId);
			}
		}
		// When an appliance id is pending, the message handler refreshes after binding instead.
		if (activity.pendingApplianceId == null && activity.applianceService != null) {
			activity.applianceService.refreshStatus();
		}
	}

	SmartBoxConnectTask(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
