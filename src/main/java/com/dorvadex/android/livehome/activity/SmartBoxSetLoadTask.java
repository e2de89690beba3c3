/*
 * Applies the activity's target view change, with true as the second argument, when this Runnable
 * runs.
 */
package com.dorvadex.android.livehome.activity;

class SmartBoxSetLoadTask implements Runnable {

	public void run() {
		activity.applyViewChange(activity.targetView, true);
	}

	SmartBoxSetLoadTask(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
}
