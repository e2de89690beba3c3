/*
 * Binds the smart-box home activity to the appliance control service. On connect it stores the
 * binder and its service and sets isBound; on disconnect it clears only devicesService.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class SmartBoxServiceConnection implements ServiceConnection {
	
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.applianceService = ((ApplianceControlBinder) service);
		activity.devicesService = activity.applianceService.getService();
		activity.isBound = true;
		Log.v("SmartBoxHomeActivity",(new StringBuilder("(")).append(
				"ApplianceControlBinder").append(") service smartbox")
				.toString());
	}

	public void onServiceDisconnected(ComponentName className) {
		// applianceService and isBound keep their values, so the null check on applianceService in
		// SmartBoxConnectTask still passes.
		activity.devicesService = null;
	}

	

	SmartBoxServiceConnection(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
