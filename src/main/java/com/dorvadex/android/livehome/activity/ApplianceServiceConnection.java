/*
 * Receives the binder of the appliance service and stores it, together with its service, on
 * ApplianceListActivity; ConnectApplianceTask waits for this sboxClient before it connects
 * anything.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class ApplianceServiceConnection implements ServiceConnection {
	final ApplianceListActivity activity;

	ApplianceServiceConnection(ApplianceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.sboxClient = (ApplianceControlBinder) service;
		activity.sboxService = activity.sboxClient.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.sboxService = null;
	}
}
