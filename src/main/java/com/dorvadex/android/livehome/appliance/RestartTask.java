/*
 * Restarts one device on a background thread. It drops its entry and clears connectFailures and
 * the DeviceManager cache, then reconnects every remembered address from scratch and sets the
 * heartbeat counter to 1.
 */
package com.dorvadex.android.livehome.appliance;

import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.util.AddressUtil;

class RestartTask implements Runnable {

	final SBoxDevicesService owner;
	final String deviceId;

	RestartTask(SBoxDevicesService service, final String deviceId) {
		this.owner = service;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		ApplianceInfo control = owner.getControl(deviceId);
		if (control != null) {
			int deviceType = control.deviceType;
			int max = control.addresses.size();
			owner.disconnect(deviceId);
			owner.connectFailures.clear();
			DeviceManager.getInstance().clearCache();
			for (int i = 0; i < max; i++) {
				int address = AddressUtil
						.ipToInt(((String) control.addresses
								.get(i)));
				// The ip and port are passed as null, so connect falls back to the configured CDN
				// host and port. Mode 0 makes the rebuilt entry get a CdnClient, unlike
				// ReconnectTask, which keeps the old ip, port and mode.
				owner.connect(null, null, 0, false,
						deviceType, address, deviceId);
			}
			if (owner.heartbeat != null)
				owner.heartbeat.setCounter(1);
		}
	}

}
