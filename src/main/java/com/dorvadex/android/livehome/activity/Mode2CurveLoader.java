/*
 * Runnable that saves the mode2Button curve through SmartBoxSetActivity.saveCurve, passing true.
 */
package com.dorvadex.android.livehome.activity;

class Mode2CurveLoader implements Runnable {
	final SmartBoxSetActivity activity;

	Mode2CurveLoader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.saveCurve(activity.mode2Button, true);
	}
}
