package com.dorvadex.android.livehome.activity;

class FirstCurveReloader implements Runnable {
	final SmartBoxSetActivity activity;

	FirstCurveReloader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SmartBoxSetActivity.refreshCurveButton(activity,
				activity.curveButton1, true);
	}
}
