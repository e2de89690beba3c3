/*
 * Stores the appliance control binder in the binding activity when its service connects, and marks
 * it bound so later steps can use it. Disconnection is ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class BindingServiceConnection implements ServiceConnection {

	final BindingActivity activity;
	
	BindingServiceConnection(final BindingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		// The cast requires the service to return an ApplianceControlBinder; any other binder type
		// throws ClassCastException.
		activity.applianceControl = (ApplianceControlBinder) arg1;
		if (activity.applianceControl != null) {
			activity.applianceControl.setBound(true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}

}
