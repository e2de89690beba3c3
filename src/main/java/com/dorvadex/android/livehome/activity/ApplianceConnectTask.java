/*
 * Polls every 500 ms until the activity's device service has a controller session, then sends one
 * command built from a fixed address and the activity's ssid, sets the device listener and
 * connects.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.util.AddressUtil;

class ApplianceConnectTask implements Runnable {
	final WelCome activity;

	ApplianceConnectTask(WelCome activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.deviceService == null
				|| activity.deviceService
				.getController().getSession() == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// The interrupt is only printed, and the loop keeps polling.
				e.printStackTrace();
			}
		}
		activity.deviceService.sendCommand(
				AddressUtil.fixedIp("192.168.1.10"), "8888", 2, false, 0x00,
				1, activity.ssid);
		if (activity.deviceService != null) {
			activity.deviceService
					.setListener(activity.deviceListener);
		}
		if (activity.deviceService != null) {
			activity.deviceService.connect();
		}
	}
}
