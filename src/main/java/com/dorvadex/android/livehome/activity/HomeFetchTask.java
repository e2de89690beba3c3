package com.dorvadex.android.livehome.activity;

class HomeFetchTask implements Runnable {

	final HomeActivity activity;

	HomeFetchTask(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void run() {
		// A null reply leaves the loading dialog up: no message 6 is sent for it.
		activity.fetchAppliances();
	}
}
