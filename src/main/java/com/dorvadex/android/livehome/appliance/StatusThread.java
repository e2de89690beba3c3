package com.dorvadex.android.livehome.appliance;

/**
 * Status poll of one appliance connected without a known type (type 0): every 8 s it asks the
 * appliance for its type and address and, once the controller has them, records them in the
 * entry, where the screens read the type. Ends when the entry leaves the service.
 */
class StatusThread extends Thread {
	final SBoxDevicesService service;
	final String deviceId;

	StatusThread(SBoxDevicesService service, String deviceId) {
		this.service = service;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		ApplianceInfo info = service.getControl(deviceId);
		while (info != null && info == service.getControl(deviceId)) {
			if (info.controller != null) {
				if (info.controller.getDeviceType() != 0) {
					info.deviceType = info.controller.getDeviceType();
					info.address = info.controller.getAddress();
				}
				info.controller.queryVersion();
			}
			try {
				Thread.sleep(8000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
