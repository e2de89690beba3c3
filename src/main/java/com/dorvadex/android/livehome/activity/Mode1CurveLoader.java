/*
 * Runnable that saves the mode1Button curve through SmartBoxSetActivity.saveCurve, passing true.
 */
package com.dorvadex.android.livehome.activity;

class Mode1CurveLoader implements Runnable {
	final SmartBoxSetActivity activity;

	Mode1CurveLoader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.saveCurve(activity.mode1Button, true);
	}
}
