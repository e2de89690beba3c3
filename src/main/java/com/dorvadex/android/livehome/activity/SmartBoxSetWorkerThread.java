package com.dorvadex.android.livehome.activity;

class SmartBoxSetWorkerThread extends Thread {

	SmartBoxSetWorkerThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
	
}
