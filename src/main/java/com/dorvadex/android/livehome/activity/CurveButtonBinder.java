/*
 * Binds one curve to one mode button: fills empty point lists with defaults, syncs the curve name
 * with the button text, stores the curve as the button's tag and selects the button when its name
 * matches the saved run mode.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Button;

import com.dorvadex.android.livehome.data.Snapshot;

import java.util.LinkedList;

class CurveButtonBinder implements Runnable {
	private final Snapshot curve;
	private final Button button;
	final SmartBoxSetActivity activity;

	CurveButtonBinder(SmartBoxSetActivity activity, Snapshot curve,
			Button button) {
		this.activity = activity;
		this.curve = curve;
		this.button = button;
	}

	@Override
	public void run() {
		if (curve.children == null || curve.children.size() <= 0) {
			curve.children = new LinkedList(SmartBoxSetActivity.defaultTemperatures());
		}
		if (curve.links == null || curve.links.size() <= 0) {
			curve.links = new LinkedList(SmartBoxSetActivity.defaultHumidities());
		}
		// A curve without a name takes the button's label; a named curve relabels the button.
		if (curve.author == null) {
			curve.author = button.getText().toString();
		} else {
			button.setText(curve.author);
		}
		button.setTag(curve);
		if (curve.author.equals(activity.prefs.getString("runmode",
				"Normal"))) {
			activity.selectedRunModeView = button;
			activity.selectMode(activity.selectedRunModeView);
			activity.setModeBackground(activity.selectedRunModeView);
		}
	}
}
