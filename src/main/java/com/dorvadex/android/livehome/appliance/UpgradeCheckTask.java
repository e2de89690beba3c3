package com.dorvadex.android.livehome.appliance;

/**
 * Asks the appliance's Wi-Fi module for its firmware version, also when a version is filed
 * already (the binding wizard files the reply as the "current_version" property): the reply is
 * what the list compares with the portal's. upgradeThread is cleared, so the next status pass
 * asks again, until a question is sent while a version is known: the list reads the version when
 * the reply comes, which may be before that reply files it. A smart box (type 136) never has its
 * version filed, so it is not asked: the question would overtake every status query of the box.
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
		if (136 != info.deviceType && info.sipManager != null && info.connected) {
			boolean known = info.version != null;
			if (info.sipManager.startListening() && known) {
				return;
			}
		}
		info.upgradeThread = null;
	}
}
