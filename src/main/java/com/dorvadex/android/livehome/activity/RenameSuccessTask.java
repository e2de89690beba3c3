/*
 * Shows the rename-succeeded toast on the UI thread, using the application context of the rename
 * task's activity.
 */
package com.dorvadex.android.livehome.activity;

import com.oem.android.ecold.R;

class RenameSuccessTask implements Runnable {
	
	public void run() {
		android.widget.Toast.makeText(task.activity.getApplicationContext(),
				R.string.rename_succeed, android.widget.Toast.LENGTH_SHORT)
				.show();
	}

	RenameSuccessTask(SmartBoxRenameTask renametask) {
		task = renametask;
	}

	final SmartBoxRenameTask task;

}
