package com.dorvadex.android.livehome.appliance;

import java.util.Iterator;

/**
 * Reconnects every known appliance in turn, each with the ip, port and mode it had before.
 */
class ReconnectAllTask implements Runnable {
	final SBoxDevicesService service;

	ReconnectAllTask(SBoxDevicesService service) {
		this.service = service;
	}

	@Override
	public void run() {
		for (Iterator i = service.controls.keySet().iterator(); i.hasNext();) {
			new ReconnectTask(service, (String) i.next()).run();
		}
	}
}
