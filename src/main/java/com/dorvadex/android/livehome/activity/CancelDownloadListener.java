/*
 * Cancel button of the download dialog: dismisses the dialog, sets the downloader's cancelled
 * flag, which the download loop checks after each chunk, and re-enables the upgrade button.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class CancelDownloadListener implements android.content.DialogInterface.OnClickListener {
	final UpgradeDownloader owner;

	CancelDownloadListener(UpgradeDownloader owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.cancelled = true;
		UpgradeActivity.upgradeYesButton.setEnabled(true);
	}
}
