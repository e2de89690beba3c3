/*
 * On a dialog click it turns expert mode off, syncs the device state with false, and only then
 * replays the click on the stored pendingView, so the replayed action sees expert mode off.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class HotfanDismissListener implements DialogInterface.OnClickListener {

	final HotfanSettingActivity activity;

	HotfanDismissListener(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 退出专家模式，再执行被拦下的操作
		activity.expertMode = false;
		activity.syncDeviceState(false);
		activity.handleViewClick(activity.pendingView);
	}
}
