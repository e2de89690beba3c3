/*
 * Binds the dehumidifier screen to the appliance service. On connect it sets serviceBound and
 * stores the binder and the service the binder returns. On disconnect it clears the flag and the
 * service, but the binder field stays set.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class DehumidifierServiceConnection implements ServiceConnection {
	
	final DehumidifierSettingActivity activity;
	
	DehumidifierServiceConnection(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceBound = true;
		activity.applianceBinder = ((ApplianceControlBinder) service);
		activity.boxService = activity.applianceBinder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		activity.serviceBound = false;
		activity.boxService = null;
	}
}
