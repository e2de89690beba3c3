/*
 * Checks the service's appliances from a background loop. Each pass counts a shared counter down
 * and sleeps 100 ms; when the counter reaches zero it is reset to 80 and one sweep runs over
 * service.controls, or service.reconnectAll() runs instead while tempControlActive is set. The
 * loop continues while running is false, so setRunning(true) ends it after the current pass.
 */
package com.dorvadex.android.livehome.appliance;

import android.util.Log;

import java.util.Iterator;

class DeviceStatusThread extends Thread {
	final SBoxDevicesService service;
	/**
	 * Guards writes and reads through the accessors; both fields are also volatile, so the direct
	 * reads of running in run still see fresh values.
	 */
	private final Object lock = new Object();
	volatile boolean running = false;
	volatile int counter = 1;

	DeviceStatusThread(SBoxDevicesService paramSBoxDevicesService) {
		this.service = paramSBoxDevicesService;
	}

	private void decrementCounter() {
		synchronized (lock) {
			counter--;
		}
	}
	/**
	 * The send methods in SBoxDevicesCallback raise the counter to 50 when it is lower, so a sweep
	 * comes no sooner than about 5 s (50 passes of 100 ms) after a send.
	 */
	public void setCounter(int counterNum){
		synchronized (lock) {
			counter = counterNum;
		}
	}
	public void setRunning(boolean runn){
		synchronized (lock) {
			running = runn;
		}
	}
	public boolean isRunning(){
		synchronized (lock) {
			return running;
		}
	}
	public int getCounter(){
		synchronized (lock) {
			return counter;
		}
	}

	@Override
	public void run() {
		// Starting at 1 makes the first pass decrement to 0, so the first sweep runs at once;
		// later sweeps are 80 passes apart, about 8 s plus the time the sweep takes.
		counter = 1;
		while (!this.running) {
			decrementCounter();
			if (getCounter() == 0) {
				setCounter(80);
				Iterator localIterator;
				if (!this.service.tempControlActive) {
					if (this.service.controls != null) {
						localIterator = this.service.controls
								.keySet().iterator();
						while (localIterator.hasNext()) {
							String applianceId = (String) localIterator
									.next();
							ApplianceInfo applianceInfo = this.service
									.getControl(applianceId);

							if (applianceInfo != null) {
								if (null == applianceInfo.localIp) {
									applianceInfo.localIp = this.service
											.getSavedSsid(applianceId);
									// A saved address sets status 2, which the online and offline
									// reports in SBoxDevicesCallback.onDataReceived leave in
									// place; only a disconnect resets it.
									if (null != applianceInfo.localIp) {
										// 2: reached on the local network
										applianceInfo.status = 2;
										Log.d("DevicesService",applianceId
														+ " : STATUS_ON_LOCAL, ip : "
														+ applianceInfo.localIp);
									}
								}
								if (false == applianceInfo.connected) {
									Log.d("DevicesService",applianceId
											+ " : is not connect, refresh online status!");
									if (service.eventReporter != null)
										service.eventReporter
												.broadcastCommandResult(applianceId,
														null, null, null, null);
								}
								if ((null == applianceInfo.version)
										&& (136 != applianceInfo.deviceType)) {
									String version = this.service.getProperty(
											applianceId, "current_version");
									applianceInfo.version = version;
									Log.d("DevicesService",applianceId + " , version : "
											+ version);
								}

								this.service.startMonitor(applianceId);
								this.service.updateLan(applianceId);
								this.service.startUpgradeCheck(applianceId);
								Log.v("DevicesService",applianceId
										+ " , reconnectCount : "
										+ applianceInfo.retryCount
										+ " , noResponseCount : "
										+ applianceInfo.noResponseCount);

								// Either count at zero or below asks for a reconnect: retryCount
								// drops on failed sends and is zeroed after more than 50 s without
								// a send, and noResponseCount is refilled to 3 when the connect
								// command is answered.
								if ((applianceInfo.retryCount <= 0)
										|| (applianceInfo.noResponseCount <= 0)) {
									this.service.needsReconnect = true;
									this.service.reconnectOnWifi(applianceId);
								}
								if (!this.service.wifiEnabled) {
									Log.d("DevicesService",applianceId
											+ " : wifi is disconnect, check network !");
									if (service.eventReporter != null)
										service.eventReporter
												.broadcastCommandResult(applianceId,
														"1", "NOWIFI", null,
														null);
								}
								if (!this.service.networkConnected) {
									Log.d("DevicesService",applianceId
											+ " : network is disconnect, check network !");
									if (service.eventReporter != null)
										service.eventReporter
												.broadcastCommandResult(applianceId,
														"1", "NONETWORK", null,
														null);
								}
							}
						}
					}
				} else {
					this.service.reconnectAll();
				}
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}
}
