/*
 * Runnable that logs a debug line, then asks the push server client to log out the user name held
 * in the activity's user store.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.pushinfo.PushServerClient;

/**
 * 设备终端推送状态的改变
 */
class PushStopTask implements Runnable {

	final HomeActivity activity;

	PushStopTask(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void run() {
		Log.d("HomeActivity", "PushReceiver.PushStop <-");
		PushServerClient.logout(activity.userStore.getUserLoginName());
	}
}
