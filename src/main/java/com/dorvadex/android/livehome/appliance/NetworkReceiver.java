package com.dorvadex.android.livehome.appliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvadex.android.livehome.network.WifiHelper;

/**
 * Records the phone's network in the service on every Wi-Fi or connectivity change (networkType
 * 0 mobile, 1 Wi-Fi) and lets the service reconnect the appliances that need it.
 */
class NetworkReceiver extends BroadcastReceiver {
	final SBoxDevicesService service;

	NetworkReceiver(SBoxDevicesService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		service.wifiEnabled = WifiHelper.getInstance(context).isWifiEnabled();
		service.networkConnected = network != null && network.isConnected();
		if (service.networkConnected) {
			service.networkType = network.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
		}
		service.reconnectOnWifi("");
	}
}
