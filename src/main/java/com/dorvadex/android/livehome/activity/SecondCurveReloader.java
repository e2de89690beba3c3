package com.dorvadex.android.livehome.activity;

class SecondCurveReloader implements Runnable {
	final SmartBoxSetActivity activity;

	SecondCurveReloader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SmartBoxSetActivity.refreshCurveButton(
				activity, activity.curveButton2, true);
	}
}
