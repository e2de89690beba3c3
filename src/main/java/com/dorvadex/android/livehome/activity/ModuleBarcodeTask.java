/*
 * Polls for the module's bar code from a background thread, for up to ten rounds one second apart.
 * While the appliance's control is connected, it reads getDeviceInfo and, if that is empty, asks
 * the controller for the model again; while it is not connected, it starts a config thread with 3
 * and an address from AddressUtil.fixedIp. A non-empty answer becomes applianceModel and posts 14;
 * an empty result after ten rounds, or after a pause, posts 15.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.util.AddressUtil;

class ModuleBarcodeTask implements Runnable {
	final BindingHandler handler;

	ModuleBarcodeTask(BindingHandler bindinghandler) {
		handler = bindinghandler;
	}

	@Override
	public void run() {
		String aString = "";
		int i = 10;
		do {
			if (handler.activity.paused) {
				break;
			}
			if (i-- <= 0) {
				break;
			}
			if (handler.activity.applianceControl != null
					&& handler.activity.applianceControl
							.getControl(handler.activity.applianceId) != null
					&& handler.activity.applianceControl
							.getControl(handler.activity.applianceId).connected) {
				aString = handler.activity.applianceControl.getControl(
						handler.activity.applianceId).controller
						.getDeviceInfo();
				if (!aString.equals("")) {
					break;
				}
				handler.activity.applianceControl
						.getControl(handler.activity.applianceId).controller
						.queryModel();
			} else {
				handler.activity.startConfigThread(3,
						handler.activity.applianceId, AddressUtil.fixedIp("192.168.1.10"),
						handler.activity.deviceTypeCode);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
		if (!(aString.equals(""))) {
			handler.activity.applianceModel = aString;
			Log.d("BindingActivity", "barCode = "
					+ handler.activity.applianceModel);
			handler.sendEmptyMessage(14);
		} else {
			handler.sendEmptyMessage(15);
		}
		handler.activity.pollThread = null;
	}
}
