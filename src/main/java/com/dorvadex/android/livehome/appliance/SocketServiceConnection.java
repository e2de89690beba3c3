package com.dorvadex.android.livehome.appliance;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.net.ServiceBinder;

/**
 * Stores the socket service once bound and routes its events to eventReporter. A disconnect
 * leaves socketService set.
 */
class SocketServiceConnection implements ServiceConnection {
	final SBoxDevicesService service;
	SocketServiceConnection(SBoxDevicesService paramSBoxDevicesService) {
		this.service = paramSBoxDevicesService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.service.socketService = ((ServiceBinder) service).getService();

		if (this.service.socketService != null) {
			this.service.socketService.setConnectListener(this.service.eventReporter);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
