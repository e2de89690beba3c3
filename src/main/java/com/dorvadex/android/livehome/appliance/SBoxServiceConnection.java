package com.dorvadex.android.livehome.appliance;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.net.ServiceBinder;

/**
 * Stores the network service once bound and routes its events to eventReporter. A disconnect
 * leaves networkService set.
 */
class SBoxServiceConnection implements ServiceConnection {
	final SBoxDevicesService service;
	SBoxServiceConnection(SBoxDevicesService paramSBoxDevicesService) {
		this.service = paramSBoxDevicesService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.service.networkService = ((ServiceBinder) service).getService();

		if (this.service.networkService != null) {
			this.service.networkService.setListener(this.service.eventReporter);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
