/*
 * Rewrites TimeActivity's time text whenever a wheel turns. It reads both wheels' current items
 * rather than the reported old and new values, so it works on either wheel.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelChangeListenerVerbose implements OnWheelChangedListener {
	final TimeActivity activity;

	TimeWheelChangeListenerVerbose(TimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		Log.v("addChangingListener",
				"tempInt" + activity.hourWheel.getCurrentItem());
		// Item indexes go straight in as hours and minutes; for example, items 7 and 5 become
		// formatTime(7, 5).
		int hours = activity.hourWheel.getCurrentItem();
		int minutes = activity.minuteWheel.getCurrentItem();
		activity.timeText.setText(ToastUtil.formatTime(hours,
				minutes));
	}
}
