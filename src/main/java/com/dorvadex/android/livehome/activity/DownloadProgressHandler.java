/*
 * Handles messages from the download thread on the creating thread's looper: 1 moves the progress
 * bar to the owner's progress, 2 opens the installer, others are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {

	final UpgradeDownloader owner;
	
	DownloadProgressHandler(UpgradeDownloader owner) {
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			owner.openInstaller();
			break;
		}
	}
}
