/*
 * Forwards humidity dial changes to the purifier settings activity, sending each value at once
 * unless the activity is in expert mode.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.data.ValueListener;

class PurifySettingValueListener implements ValueListener {

	@Override
	public void onValueReset(int value) {
	}

	@Override
	public void onValueChanged(int value) {
		// In expert mode the dial and value are stored on the activity instead of sent.
		if (activity.blockIfExpertMode()) {
			activity.pendingView = activity.humidityDial;
			activity.minHumidity = value;
			return;
		}
		activity.sendHumidityMessage(value);
	}

	PurifySettingValueListener(PurifySettingActivity purifysettingactivity) {
		activity = purifysettingactivity;
	}

	final PurifySettingActivity activity;
}
