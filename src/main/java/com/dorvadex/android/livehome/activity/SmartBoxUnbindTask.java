/*
 * Unbinds one appliance type from the smart box. Modes 1 to 4 pick aircon, dehumidifier, purify or
 * hotfan, and the device helper's unbind call takes the device and user credentials. Success
 * passes the model name to sendMessage102; failure schedules a refresh and reports the fail text.
 */
package com.dorvadex.android.livehome.activity;

import com.oem.android.ecold.R;

class SmartBoxUnbindTask implements Runnable {

	public void run() {
		String model = null;
		boolean unbindResult = false;
		if (1 == mode) {
			model = "aircon";
			activity.smartBoxState.getSmartModeCode();
		} else if (2 == mode) {
			model = "dehumidifier";
			activity.smartBoxState.getSmartModeStatus();
		} else if (3 == mode) {
			model = "purify";
			activity.smartBoxState.getAirconExtra();
		} else if (4 == mode) {
			model = "hotfan";
			activity.smartBoxState.getSignalQuality();
		}

		// A thrown error counts as failure, and any mode outside 1 to 4 leaves model null.
		try {
			unbindResult = activity.stateHelper.unbind(model, activity.stateHelper.getDeviceId(),
					activity.stateHelper.getDeviceType(), activity.userSession.getUserId(),
					activity.userSession.getPassword());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (unbindResult) {
			activity.sendMessage102(model);
		} else {
			activity.scheduleRefresh();
			activity.sendMessage101(activity.getResources().getString(
					R.string.unbind_appliance_fail));
		}
	}

	SmartBoxUnbindTask(SmartBoxHomeActivity activity, int m) {
		this.activity = activity;
		mode = m;
	}

	private final int mode;
	final SmartBoxHomeActivity activity;
	
}
