/*
 * Counts down on a background thread and sends message 902 with the off-timer's hour and minute to
 * the air-conditioner activity's handler. It keeps going only while both the device and
 * offTimerThread are non-null.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class TimerCountdownTask implements Runnable {

	final AirconSettingActivity activity;

	private final int hour;

	private final int minute;

	TimerCountdownTask(AirconSettingActivity activity, int hour,
			int minute) {
		this.activity = activity;
		this.hour = hour;
		this.minute = minute;
	}
	
	@Override
	public void run() {
		// Starting at 1 means the first pass drops to 0 and sends at once. After that the counter
		// resets to 60, giving one message about every 60 one-second sleeps.
		int countTime = 1;
		while (AirconSettingActivity.airconDevice != null && activity.offTimerThread != null) {
			--countTime;
			// Logs at 0 on the first pass, then at 50, 40 and so on down to 0 in each cycle.
			if (countTime % 10 == 0) {
				Log.v("timeoff", "countTime : " + countTime);
			}
			if (countTime <= 0) {
				countTime = 60;
				Message msg = new Message();
				msg.what = 902;
				Bundle b = new Bundle();
				b.putInt("timer_hour", hour);
				b.putInt("timer_minuter", minute);
				msg.setData(b);
				activity.messageHandler.sendMessage(msg);
			}
			try {
				// An interrupt only prints and the loop goes on; the thread stops once the device
				// or offTimerThread becomes null.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
