package com.dorvadex.android.livehome.activity;

class RunModeLoadThread extends Thread {
	final SmartBoxSetActivity activity;

	RunModeLoadThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}
}
