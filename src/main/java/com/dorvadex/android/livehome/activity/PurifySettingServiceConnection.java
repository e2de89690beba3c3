/*
 * Binds the purifier settings activity to the appliance control service. On connect it stores the
 * binder and its service on the activity and sets isBound; on disconnect it clears isBound and
 * boxService.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

/**
 * Monitor service
 */
class PurifySettingServiceConnection implements ServiceConnection {

	PurifySettingServiceConnection(PurifySettingActivity purifySettingActivity) {
		activity = purifySettingActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.isBound = true;
		activity.applianceManager = ((ApplianceControlBinder) service);
		activity.boxService = activity.applianceManager.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// applianceManager keeps the old binder, so callers should test isBound or boxService
		// rather than applianceManager.
		activity.isBound = false;
		activity.boxService = null;
	}

	final PurifySettingActivity activity;
}
