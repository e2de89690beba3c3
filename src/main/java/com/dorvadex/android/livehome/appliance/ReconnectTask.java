/*
 * Rebuilds the sessions of one device on a background thread, reusing the ip, port, connect mode
 * and device type of its current entry. It then sets the heartbeat counter to 1.
 */
package com.dorvadex.android.livehome.appliance;

import com.dorvadex.android.livehome.util.AddressUtil;

class ReconnectTask implements Runnable {

	final SBoxDevicesService owner;
	final String deviceId;

	ReconnectTask(SBoxDevicesService service, final String deviceId) {
		this.owner = service;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		ApplianceInfo control = owner.getControl(deviceId);
		if (control != null) {
			String ip = control.ip;
			String port = control.port;
			int mode = control.connectMode;
			int deviceType = control.deviceType;
			int max = control.addresses.size();
			// The local control keeps its address list after disconnect removes the map entry, so
			// the loop still sees every address. The first connect builds a fresh entry and the
			// later calls only append addresses.
			owner.disconnect(deviceId);
			for (int i = 0; i < max; i++) {
				int address = AddressUtil
						.ipToInt(((String) control.addresses
								.get(i)));
				owner.connect(ip, port, mode, false, deviceType, address, deviceId);
			}
			if (owner.heartbeat != null)
				owner.heartbeat.setCounter(1);
		}
	}
}
