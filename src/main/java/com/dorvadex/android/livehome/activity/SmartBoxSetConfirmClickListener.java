/*
 * Handles the confirm dialog shown before leaving or switching an edited mode in the smart-box
 * settings. OK passes the view and both flags to dismissAndSave. Cancel puts the saved copy's
 * curves back on the active mode and both charts and clears dataChanged. It then finishes if
 * asked, and either switches to the selected run mode or replays the click on the selected button.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.Snapshot;

class SmartBoxSetConfirmClickListener implements View.OnClickListener {
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_box_mode_switch_confirm_ok:
			activity.dismissAndSave(view, finishWhenDone, switchMode);
			return;
			
		case R.id.delete_box_mode_switch_confirm_cancel:
			Snapshot snapshot1 = (Snapshot) activity.activeView.getTag();
			// The copy's lists are put back into the active snapshot by reference.
			if (snapshot1 != null && activity.snapshotCopy != null) {
				snapshot1.links = activity.snapshotCopy.links;
				snapshot1.children = activity.snapshotCopy.children;
				activity.humidityChart.setData(activity.snapshotCopy.links);
				activity.temperatureChart.setTemperatureData(activity.snapshotCopy.children);
			}
			activity.dataChanged = false;
			// finish does not end this method; the switch or the replay below still runs.
			if (finishWhenDone) {
				activity.finish();
			}
			if (switchMode) {
				// It switches only to a different view that carries a Snapshot, and takes a fresh
				// copy as the new undo point.
				if (activity.activeView != activity.selectedRunModeView
						&& activity.selectedRunModeView.getTag() instanceof Snapshot) {
					activity.activeView = activity.selectedRunModeView;
					activity.setModeBackground(activity.activeView);
					Snapshot snapshot2 = (Snapshot) activity.activeView.getTag();
					activity.humidityChart
							.setData(snapshot2.links);
					activity.temperatureChart
							.setTemperatureData(snapshot2.children);
					activity.snapshotCopy = snapshot2.copy();
				}
			} else {
				activity.triggerClick(activity.selectedButton);
			}
			break;
		}
	}

	SmartBoxSetConfirmClickListener(SmartBoxSetActivity smartboxsetactivity, View view,
			boolean finishWhenDone, boolean switchMode) {
		activity = smartboxsetactivity;
		this.view = view;
		this.finishWhenDone = finishWhenDone;
		this.switchMode = switchMode;
	}

	private final View view;
	private final boolean finishWhenDone;
	private final boolean switchMode;
	final SmartBoxSetActivity activity;
	
}
