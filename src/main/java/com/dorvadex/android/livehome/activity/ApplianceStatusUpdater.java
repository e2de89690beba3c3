/*
 * Sends a power command for the dehumidifier from a background runnable, first refreshing the
 * activity's cached appliance info from the binder so the command goes to the current controller,
 * then passing the on/off flag it was built with.
 */
package com.dorvadex.android.livehome.activity;

class ApplianceStatusUpdater implements Runnable {

	private final boolean enabled;

	final DehumidifierSettingActivity activity;

	ApplianceStatusUpdater(DehumidifierSettingActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		// Without a binder the cached applianceCallback stays as it was, and the command below may
		// still go out through it.
		if(activity.applianceBinder != null) {
			activity.applianceCallback = activity.applianceBinder
					.getApplianceInfo(activity.applianceId);
		}

		if(activity.applianceCallback != null
				&& activity.applianceCallback.controller != null) {
			activity.applianceCallback.controller.sendPower("dehumidifier", enabled);
		}
	}
	
}
