/*
 * Runnable that saves the mode3Button curve through SmartBoxSetActivity.saveCurve, passing true.
 */
package com.dorvadex.android.livehome.activity;

class Mode3CurveLoader implements Runnable {
	final SmartBoxSetActivity activity;

	Mode3CurveLoader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.saveCurve(activity.mode3Button, true);
	}
}
