package com.dorvadex.android.livehome.activity;

/**
 * Asks the box for its status after the screen changed it (switch, mute), so the next report
 * brings the screen back in step with the box.
 */
class SmartBoxRefreshTask implements Runnable {

	public void run() {
		if (activity.applianceService != null) {
			activity.applianceService.refreshStatus();
		}
	}

	SmartBoxRefreshTask(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
