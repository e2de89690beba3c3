/*
 * Sends a timer message to the air-conditioner screen about once a minute. It runs while an
 * air-conditioner device exists and the activity's onTimerThread is set. Each message has `what`
 * 901 and carries the hour and minute given at construction. Clearing either field ends the loop
 * within about a second.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class TimerCountdownRunnable implements Runnable {

	final AirconSettingActivity activity;
	
	private final int hour;
	private final int minute;
	
	TimerCountdownRunnable(final AirconSettingActivity activity, final int hour, final int minute) {
		this.activity = activity;
		this.hour = hour;
		this.minute = minute;
	}
	
	@Override
	public void run() {

		// Starting at 1 makes the first pass hit 0 and send at once. After that the counter runs
		// down from 60, one step per second, so messages come about 60 seconds apart. Logs appear
		// at 50, 40 and so on down to 0.
		int countdwon = 1;
		while (AirconSettingActivity.airconDevice != null && activity.onTimerThread != null) {
			--countdwon;

			if (countdwon % 10 == 0) {
				Log.v("timeon", "countTime : " + countdwon);
			}

			if (countdwon <= 0) {
				countdwon = 60;
				Message msg = new Message();
				msg.what = 901;
				Bundle bundle = new Bundle();
				bundle.putInt("timer_hour", hour);
				bundle.putInt("timer_minuter", minute);
				msg.setData(bundle);
				activity.messageHandler.sendMessage(msg);
			}

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	
	}
	
}
