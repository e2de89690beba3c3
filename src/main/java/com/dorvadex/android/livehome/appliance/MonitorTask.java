package com.dorvadex.android.livehome.appliance;

/**
 * One liveness pass for one appliance, run from each status pass: asks the cloud relay whether
 * the appliance is on line (an answer restores noResponseCount, three unanswered passes make the
 * status pass reconnect) and asks the appliance for its status. Clears monitorThread when done,
 * so the next pass runs it again.
 */
class MonitorTask implements Runnable {
	final SBoxDevicesService service;
	final ApplianceInfo info;

	MonitorTask(SBoxDevicesService service, ApplianceInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		if (info.cdnClient != null) {
			info.noResponseCount--;
			info.cdnClient.sendOnline();
		}
		if (info.controller != null && info.connected) {
			info.requestState = 1;
			info.controller.queryStatus(true);
		}
		info.monitorThread = null;
	}
}
