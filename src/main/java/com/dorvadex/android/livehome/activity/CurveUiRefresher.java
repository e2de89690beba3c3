/*
 * Runs on the UI thread after a curve save. In edit mode it replays a click on the selected mode
 * button; otherwise, only when restore is set, it makes that button active, redraws both charts
 * from its Snapshot tag and keeps a copy for rollback.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.data.Snapshot;

class CurveUiRefresher implements Runnable {
	final CurveUpdateTask parent;
	private final boolean restore;

	CurveUiRefresher(CurveUpdateTask parent, boolean restore) {
		this.parent = parent;
		this.restore = restore;
	}

	@Override
	public void run() {
		if (parent.activity.editMode) {
			parent.activity.onClick(parent.activity.selectedRunModeView);
		} else if (restore) {
			parent.activity.activeView = parent.activity.selectedRunModeView;
			parent.activity.setModeBackground(parent.activity.activeView);
			if (parent.activity.activeView.getTag() instanceof Snapshot) {
				Snapshot snapshotCurrent = (Snapshot) parent.activity.activeView
						.getTag();
				parent.activity.humidityChart.setData(snapshotCurrent.links);
				parent.activity.temperatureChart
						.setTemperatureData(snapshotCurrent.children);
				parent.activity.snapshotCopy = snapshotCurrent.copy();
			}
		}
	}
}
