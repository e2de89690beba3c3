/*
 * Renames a smart mode on a worker thread, using the Snapshot tagged on the button and the
 * activity's edited name. A thrown error posts RenameErrorTask. Success posts RenameSuccessTask,
 * stores the new name on the snapshot, updates the local curve and asks the box for a status
 * report. A false result without an error does nothing.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.widget.Button;

import com.dorvadex.android.livehome.data.Snapshot;

class SmartBoxRenameTask implements Runnable {

	public void run() {
		Snapshot snapshot = (Snapshot) button.getTag();
		boolean result = false;
		try {
			// The arguments are the curve url, the new name and the box title.
			result = SmartBoxHomeActivity.smartBoxApi.renameMode(snapshot.url,
					activity.editedName, snapshot.title);
			Thread.sleep(100L);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("SmartBoxSetActivity", (new StringBuilder("")).append(
					e.getMessage()).toString());
			activity.runOnUiThread(new RenameErrorTask(
					SmartBoxRenameTask.this, button));
		}
		// After a throw, result is still false, so the method returns here.
		if (!result) {
			return;
		}
		activity.runOnUiThread(new RenameSuccessTask(
				SmartBoxRenameTask.this));
		snapshot.author = activity.editedName;
		activity.updateLocalCurve(snapshot, 1);
		activity.selectedButton = null;
		if (activity.smartBoxControl != null) {
			activity.smartBoxControl.getStatusReport();
			// When updateChart is set, the new name and url are also pushed to the box as smart
			// mode parameters.
			if (updateChart) {
				activity.smartBoxControl.setSmartModeParams(
						snapshot.author, snapshot.url);
			}
		}
		Log.i("SmartBoxSetActivity", (new StringBuilder("修改名称成功,曲线ID:"))
				.append(snapshot.url).append(",newName:")
				.append(snapshot.author).append(",boxID:")
				.append(snapshot.title).toString());
	}

	SmartBoxRenameTask(SmartBoxSetActivity smartBoxSetActivity, Button button, boolean flag) {
		super();
		activity = smartBoxSetActivity;
		this.button = button;
		updateChart = flag;
	}

	final SmartBoxSetActivity activity;
	private final Button button;
	private final boolean updateChart;
}
