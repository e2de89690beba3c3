/*
 * Runs on the UI thread to show the rename error toast and put the button's text back to the
 * snapshot's author. The rename task overwrites author only after success, so it still holds the
 * old name here.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Button;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.Snapshot;

class RenameErrorTask implements Runnable {
	
	public void run() {
		android.widget.Toast.makeText(task.activity.getApplicationContext(),
				R.string.error_name, android.widget.Toast.LENGTH_SHORT)
				.show();
		Snapshot snapshot = (Snapshot) button.getTag();
		button.setText(snapshot.author);
	}

	RenameErrorTask(SmartBoxRenameTask smartboxrenametask, Button button) {
		task = smartboxrenametask;
		this.button = button;
	}

	final SmartBoxRenameTask task;
	private final Button button;
}
