/*
 * Gives the smart-box screen its device controller. On connect it stores the binder and the
 * controller taken from it in the activity. On disconnect it clears only devicesService, and the
 * binder field stays set.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class DevicesServiceConnection implements ServiceConnection {
	final SmartBoxSetActivity activity;

	DevicesServiceConnection(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 服务和活动连接时调用
		activity.applianceBinder = (ApplianceControlBinder) service;
		activity.devicesService = activity.applianceBinder
				.getController();
		Log.d("SmartBoxSetActivity",
				"(ApplianceControlBinder) service"
						+ " smartbox");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// 当服务由于某种原因和活动的连接断开时调用
		activity.devicesService = null;
	}
}
