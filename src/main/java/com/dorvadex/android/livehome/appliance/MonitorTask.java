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
		// The status query is not marked as a poll (requestState 1): the on-line query above goes
		// out on its own thread around it, and a poll overtaken by another command has its reply
		// dropped, so no status reply would reach the screens.
		if (info.controller != null && info.connected) {
			info.controller.queryStatus(true);
		}
		info.monitorThread = null;
	}
}
