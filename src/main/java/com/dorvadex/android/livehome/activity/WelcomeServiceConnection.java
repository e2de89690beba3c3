/*
 * Stores the bound service's binder in the activity as its device service and marks it ready,
 * which ends ApplianceConnectTask's wait once the session exists; a disconnect changes nothing.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class WelcomeServiceConnection implements ServiceConnection {
	final WelCome activity;

	WelcomeServiceConnection(WelCome activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 服务和活动连接时调用
		activity.deviceService = (ApplianceControlBinder) service;
		if (activity.deviceService != null) {
			activity.deviceService.setReady(true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
