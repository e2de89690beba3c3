package com.dorvadex.android.livehome.appliance;

import com.dorvadex.android.livehome.network2.DeviceManager;

/**
 * Looks the appliance up among the ones announcing themselves on the local network and files
 * its address in connectFailures, where the status pass reads it. Clears discoveryThread when
 * done, so a later pass may look again.
 */
class DiscoveryTask implements Runnable {
	final SBoxDevicesService service;
	final ApplianceInfo info;
	final String deviceId;

	DiscoveryTask(SBoxDevicesService service, ApplianceInfo info, String deviceId) {
		this.service = service;
		this.info = info;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		String ip = (String) DeviceManager.getInstance().getDevice(deviceId).get("ip");
		if (ip != null) {
			service.connectFailures.put(deviceId, ip);
		}
		info.discoveryThread = null;
	}
}
