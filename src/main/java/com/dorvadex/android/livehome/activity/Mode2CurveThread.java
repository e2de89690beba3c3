/*
 * Thread that runs the Runnable it is given and keeps a SmartBoxSetActivity reference.
 */
package com.dorvadex.android.livehome.activity;

class Mode2CurveThread extends Thread {

	Mode2CurveThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
	
}
