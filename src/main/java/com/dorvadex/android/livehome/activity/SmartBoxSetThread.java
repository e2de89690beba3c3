package com.dorvadex.android.livehome.activity;

class SmartBoxSetThread extends Thread {

	SmartBoxSetThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
	
}
