/*
 * Starts the box service, then ticks once a second while the activity's running flag is set; once
 * 30 seconds have passed since startTime it clears the flag, opens Home when logged in or Login
 * otherwise, and finishes the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.util.Log;

class WelcomeCountdownTask implements Runnable {
	final WelCome activity;

	WelcomeCountdownTask(WelCome welCome) {
		this.activity = welCome;
	}

	@Override
	public void run() {

		activity.startSBoxService();
		while (activity.running) {
			try {
				// The time is taken before the sleep and compared after it, so the switch happens
				// at least a second past the 30-second mark.
				activity.lastUpdateTime = System.currentTimeMillis();
				Thread.sleep(1000); // 线程暂停
				
				Log.v("waitting",
						"refrush_app_type_time:"
								+ (activity.lastUpdateTime - activity.startTime));
				if (activity.lastUpdateTime - activity.startTime >= 30 * 1000) {// 时间到间隔超过30秒
					activity.running = false;
					Intent intent;
					if(activity.connectionMonitor.isLoggedIn()){
						intent = new Intent(activity,HomeActivity.class);
					}else{
						intent = new Intent(activity,LoginActivity.class);
					}
					activity.startActivity(intent);
					activity.finish();
					activity.connectThread = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
