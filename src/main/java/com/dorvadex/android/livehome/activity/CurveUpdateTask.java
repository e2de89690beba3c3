/*
 * Saves one curve's name and points through the home activity's API off the UI thread, then posts
 * a failure or success runnable and always a UI refresh, optionally finishing the activity. On
 * success it updates the local curve and asks for a status report.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.data.Snapshot;

import java.util.ArrayList;

class CurveUpdateTask implements Runnable {
	private final Snapshot curve;
	private final boolean finishAfter;
	private final boolean restoreOnFail;
	final SmartBoxSetActivity activity;

	CurveUpdateTask(SmartBoxSetActivity activity, Snapshot curve,
			boolean finishAfter, boolean restoreOnFail) {
		this.activity = activity;
		this.curve = curve;
		this.finishAfter = finishAfter;
		this.restoreOnFail = restoreOnFail;
	}

	@Override
	public void run() {
		// Any throwable outside the save call is only printed.
		try {
			String reply = "";
			// A throwing save leaves reply empty, so it takes the failure branch just like a null
			// or empty reply.
			try {
				reply = SmartBoxHomeActivity.smartBoxApi.saveCurve(
						activity.applianceId, curve.author,
						new ArrayList<Double>(curve.children),
						new ArrayList<Double>(curve.links));
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("SmartBoxSetActivity", "" + e.getMessage());
			}
			if (reply == null || "".equals(reply)) {
				Log.i("SmartBoxSetActivity", "曲线修改失败");
				activity.runOnUiThread(new CurveUpdateFailedTask(this, curve,
						restoreOnFail));
			} else {
				Log.i("SmartBoxSetActivity", "曲线修改成功:" + reply);
				activity.updateLocalCurve(curve, 0);
				activity.runOnUiThread(new CurveUpdateSuccessToast(this, curve));
				if (activity.smartBoxControl != null)
					activity.smartBoxControl.getStatusReport();
			}
			activity.runOnUiThread(new CurveUiRefresher(this, restoreOnFail));
			if (finishAfter) {
				activity.finish();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
