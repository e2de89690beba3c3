/*
 * Runs on the UI thread when a curve save fails: shows a failure toast and, if a saved copy exists
 * and restore is off, puts the copy's points back into the active button's curve and redraws both
 * charts.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Toast;

import com.dorvadex.android.livehome.data.Snapshot;

class CurveUpdateFailedTask implements Runnable {
	final CurveUpdateTask parent;
	private final Snapshot curve;
	private final boolean restore;

	CurveUpdateFailedTask(CurveUpdateTask parent, Snapshot curve,
			boolean restore) {
		this.parent = parent;
		this.curve = curve;
		this.restore = restore;
	}

	@Override
	public void run() {
		Toast.makeText(parent.activity, curve.author + " 曲线修改失败",
				Toast.LENGTH_LONG).show();
		if (parent.activity.snapshotCopy != null) {
			if (!restore) {
				Snapshot snapshot = (Snapshot) parent.activity.activeView
						.getTag();
				// The lists are assigned, not copied, so the curve and snapshotCopy now share
				// them.
				snapshot.links = parent.activity.snapshotCopy.links;
				snapshot.links = parent.activity.snapshotCopy.links;
				snapshot.children = parent.activity.snapshotCopy.children;
				parent.activity.humidityChart
						.setData(parent.activity.snapshotCopy.links);
				parent.activity.temperatureChart
						.setTemperatureData(parent.activity.snapshotCopy.children);
			}
		}
	}
}
