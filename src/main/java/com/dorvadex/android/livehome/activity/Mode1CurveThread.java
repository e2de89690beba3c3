/*
 * Thread that runs the Runnable it is given and keeps a SmartBoxSetActivity reference.
 */
package com.dorvadex.android.livehome.activity;

class Mode1CurveThread extends Thread {

	Mode1CurveThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
	
}
