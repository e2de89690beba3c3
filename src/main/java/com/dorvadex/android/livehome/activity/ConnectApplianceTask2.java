/*
 * Joins the appliance's hotspot from a background thread. After dropping the current network it
 * makes up to three connect attempts to the given scan result, polling once a second for up to 20
 * seconds each time, then posts 11 on success or 12 otherwise. A pause ends both loops early and
 * counts as a failure.
 */
package com.dorvadex.android.livehome.activity;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.network.WifiHelper;

class ConnectApplianceTask2 implements Runnable {
	private final ScanResult scanResult;
	final BindingHandler handler;

	ConnectApplianceTask2(BindingHandler bindinghandler, ScanResult result) {
		handler = bindinghandler;
		scanResult = result;
	}

	@Override
	public void run() {
		boolean bool = false;
		int i = 3;

		// Disconnect from the current network first.
		WifiHelper.getInstance(null).disconnectCurrent();

		do {
			if (handler.activity.paused) {
				break;
			}
			// Decrementing after the check lets i = 3, 2 and 1 through, which is three attempts.
			if (i-- <= 0) {
				break;
			}
			Log.v("BindingActivity", "connectApplianceAP : " + i + " , "
					+ scanResult.SSID);
			WifiHelper.getInstance(null).connect(scanResult);
			int j = 20;
			do {
				if (handler.activity.paused) {
					break;
				}
				if (j-- <= 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
				if (!WifiHelper.getInstance(null).isApplianceWifiConnected()) {
					continue;
				}
				bool = true;
				break;
			} while (true);
		} while (!bool);

		if (bool) {
			handler.sendEmptyMessage(11);
		} else {
			handler.sendEmptyMessage(12);
		}
		handler.activity.ipThread = null;
	}
}
