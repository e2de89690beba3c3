package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

/**
 * The "no" button of the expert-mode exit prompt: the held-back action is dropped, and only the
 * dial case re-posts the state.
 */
class AirconSettingClickListener implements DialogInterface.OnClickListener {
	final AirconSettingActivity activity;

	AirconSettingClickListener(AirconSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.changeMode(activity.pendingButton, false);
	}
}
