/*
 * Binds the appliance's id, name and state text through settingsHelper. Message 47 goes to
 * statusHandler only on success; a false result or any exception sends nothing.
 */
package com.dorvadex.android.livehome.activity;

class UpdateStarterRunnable implements Runnable {

	final HotfanSettingActivity activity;

	UpdateStarterRunnable(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.settingsHelper.bindProduct(activity.applianceId,
					activity.applianceName, activity.stateText)) {
				activity.statusHandler.sendEmptyMessage(47);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
