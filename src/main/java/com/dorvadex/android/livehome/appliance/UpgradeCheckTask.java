package com.dorvadex.android.livehome.appliance;

/**
 * Asks the appliance's Wi-Fi module for its firmware version while the entry has none; the reply
 * is filed as the "current_version" property. Clears upgradeThread when done, so the next
 * status pass asks again until a version is known. A smart box (type 136) never has its version
 * filed, so it is not asked: the question would overtake every status query of the box.
 */
class UpgradeCheckTask implements Runnable {
	final SBoxDevicesService service;
	final ApplianceInfo info;
	final String deviceId;

	UpgradeCheckTask(SBoxDevicesService service, ApplianceInfo info, String deviceId) {
		this.service = service;
		this.info = info;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		if (info.version == null && 136 != info.deviceType && info.sipManager != null && info.connected) {
			info.sipManager.startListening();
		}
		info.upgradeThread = null;
	}
}
