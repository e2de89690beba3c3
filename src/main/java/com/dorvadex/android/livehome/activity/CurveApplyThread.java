/*
 * Thread that runs the Runnable it is given while holding a reference to the settings activity.
 */
package com.dorvadex.android.livehome.activity;

class CurveApplyThread extends Thread {
	final SmartBoxSetActivity activity;

	CurveApplyThread(SmartBoxSetActivity activity, Runnable runnable) {
		super(runnable);
		this.activity = activity;
	}
}
