/*
 * Copies the bound appliance service into HotfanSettingActivity. Connecting marks the activity
 * bound and stores both the binder and the service it wraps. Disconnecting clears the bound flag
 * and the service, but the binder field keeps its old value.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

/**
 * Monitor service
 */
class HotfanServiceConnection implements ServiceConnection {

	final HotfanSettingActivity activity;

	HotfanServiceConnection(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceBound = true;
		activity.boxClient = (ApplianceControlBinder) service;
		activity.boxDevicesService = activity.boxClient.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
		activity.boxDevicesService = null;
	}
}
