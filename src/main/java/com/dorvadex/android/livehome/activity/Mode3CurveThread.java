/*
 * Thread that runs the Runnable it is given and keeps a SmartBoxSetActivity reference.
 */
package com.dorvadex.android.livehome.activity;

class Mode3CurveThread extends Thread {
	final SmartBoxSetActivity activity;

	Mode3CurveThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}
}
