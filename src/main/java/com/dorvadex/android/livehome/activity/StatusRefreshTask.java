package com.dorvadex.android.livehome.activity;

/**
 * Runs after a row's power toggle: the appliances' status is asked for again, and the list
 * takes status replies (message 128) once more.
 */
class StatusRefreshTask implements Runnable {
	final ApplianceListActivity activity;

	StatusRefreshTask(ApplianceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isDataSynced = true;
		if (activity.sboxClient != null) {
			activity.sboxClient.refreshStatus();
		}
	}
}
