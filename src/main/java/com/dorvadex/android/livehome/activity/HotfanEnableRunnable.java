/*
 * Sends a hotfan power command with the given on/off flag through the appliance's controller. It
 * first re-reads the appliance info when boxClient exists. If there is no info or no controller,
 * nothing is sent.
 */
package com.dorvadex.android.livehome.activity;

class HotfanEnableRunnable implements Runnable {

	private final boolean enabled;

	final HotfanSettingActivity activity;

	HotfanEnableRunnable(HotfanSettingActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (activity.boxClient != null) {
			activity.applianceInfo = activity.boxClient
					.getApplianceInfo(activity.applianceId);
		}
		if (activity.applianceInfo != null
				&& activity.applianceInfo.controller != null) {
			activity.applianceInfo.controller.sendPower("hotfan", enabled);
		}
	}
}
