/*
 * Reconnects devices after a network change, first waiting for Wi-Fi when an SSID was known. With
 * no device id it walks every entry in controls. For entries flagged needsReconnect, it restarts
 * those whose networkType differs from the service's (0 against 1), and on Wi-Fi it restarts or
 * reconnects by SSID. With a device id it makes only the SSID comparison for that one entry. Each
 * case reports through eventReporter before acting, and at the end the task clears the service's
 * needsReconnect flag and wifiThread.
 */
package com.dorvadex.android.livehome.appliance;

import android.util.Log;

import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.network.WifiHelper;

import java.util.Iterator;

class WifiSwitchTask implements Runnable {

	final SBoxDevicesService owner;
	final String ssid;
	final String deviceId;

	WifiSwitchTask(SBoxDevicesService service, final String ssid, final String deviceId) {
		this.owner = service;
		this.ssid = ssid;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		if (ssid != null) {
			// wait up to 20 seconds for the wifi connection
			int max = 20;
			// The sleep comes before the check, so at least one second always passes; after twenty
			// tries the task goes on even without Wi-Fi.
			while (max-- > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (WifiHelper.getInstance(null).isWifiConnected()) {
					break;
				}
			}
		}
		if ((deviceId == null) || (deviceId.length() == 0)) {
			if (owner.needsReconnect) {
				owner.connectFailures.clear();
				DeviceManager.getInstance().clearCache();
			}
			if (owner.controls != null) {
				for (Iterator i = owner.controls.keySet().iterator(); i
						.hasNext();) {
					String curDeviceId = (String) i.next();
					ApplianceInfo control = owner
							.getControl(curDeviceId);
					if (control != null) {
						Log.d(SBoxDevicesService.TAG, "Last Wifi SSID : "
								+ control.ssid);
						// A pending service-wide request flags every entry and drops its session
						// key, so each entry then takes whichever branch its network types match.
						if (owner.needsReconnect) {
							control.needsReconnect = true;
							control.sessionKey = null;
							owner.connectFailures.clear();
							DeviceManager.getInstance().clearCache();
						}
						// The pair (service type, entry type) picks the action: (0,1) and (1,0)
						// restart, (1,1) restarts or reconnects by SSID, and (0,0) does nothing.
						if ((control.needsReconnect)
								&& (0 == owner.networkType)
								&& (1 == control.networkType)) {
							Log.d(SBoxDevicesService.TAG,
									"connect with MOBILE ... " + curDeviceId);
							if (owner.eventReporter != null)
								owner.eventReporter.broadcastCommandResult(
										curDeviceId,
										"1",
										"MOBILE",
										null, null);
							owner.restartDevice(curDeviceId);
						} else if ((control.needsReconnect)
								&& (1 == owner.networkType)
								&& (0 == control.networkType)) {
							Log.d(SBoxDevicesService.TAG,
									"connect with WIFI ... " + curDeviceId);
							if (owner.eventReporter != null)
								owner.eventReporter.broadcastCommandResult(
										curDeviceId, "1",
										"WIFI", null,
										null);
							owner.restartDevice(curDeviceId);
						} else if ((control.needsReconnect)
								&& (1 == owner.networkType)
								&& (1 == control.networkType)) {
							boolean restart = false;
							// A null current SSID counts as unchanged. Example: stored "home" with
							// current "office" restarts; "home" with "home" reconnects.
							if ((ssid != null) && (!ssid.equals(control.ssid))) {
								Log.d(SBoxDevicesService.TAG,
										"wifi switch, connect with WIFI ... "
												+ curDeviceId);
								if (owner.eventReporter != null)
									owner.eventReporter
											.broadcastCommandResult(
													curDeviceId,
													"1",
													"WIFI",
													null, null);
								restart = true;
							} else {
								Log.d(SBoxDevicesService.TAG,
										"reconnect with WIFI ... "
												+ curDeviceId);
								if (owner.eventReporter != null)
									owner.eventReporter
											.broadcastCommandResult(
													curDeviceId,
													"1",
													"REWIFI",
													null, null);
							}
							if (restart)
								owner.restartDevice(curDeviceId);
							else {
								owner.reconnectDevice(curDeviceId);
							}
						}
					}
				}
			}
		} else {
			ApplianceInfo control = owner.getControl(deviceId);
			if (control != null) {
				Log.d(SBoxDevicesService.TAG, "Last Wifi SSID : "
						+ control.ssid);
				boolean restart = false;
				// Unlike the loop above, this single-device path ignores needsReconnect and the
				// network types.
				if ((ssid != null) && (!ssid.equals(control.ssid))) {
					Log.d(SBoxDevicesService.TAG,
							"wifi switch, connect with WIFI ... " + deviceId);
					if (owner.eventReporter != null) {
						owner.eventReporter
								.broadcastCommandResult(deviceId, "1",
										"WIFI", null,
										null);
					}
					restart = true;
				} else {
					Log.d(SBoxDevicesService.TAG, "reconnect with WIFI ... "
							+ deviceId);
					if (owner.eventReporter != null)
						owner.eventReporter
								.broadcastCommandResult(deviceId, "1",
										"REWIFI", null, null);
				}
				if (restart)
					owner.restartDevice(deviceId);
				else {
					owner.reconnectDevice(deviceId);
				}
			}
		}
		// Clearing wifiThread lets reconnectOnWifi start another task.
		owner.needsReconnect = false;
		owner.wifiThread = null;
	}
}
