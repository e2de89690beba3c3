/*
 * Runs the home activity's version check on whichever thread executes this task.
 */
package com.dorvadex.android.livehome.activity;

class HomeRefreshTask implements Runnable {

	final HomeActivity activity;

	HomeRefreshTask(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void run() {

		activity.checkVersion();
	}
}
