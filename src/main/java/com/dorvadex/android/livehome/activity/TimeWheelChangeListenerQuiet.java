/*
 * Redraws the time text whenever a wheel changes, reading the current items of both hour and
 * minute wheels rather than the values passed in, so a change on either wheel shows the full time.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelChangeListenerQuiet implements OnWheelChangedListener {
	final TimeActivity activity;

	TimeWheelChangeListenerQuiet(TimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		int hours = activity.hourWheel.getCurrentItem();
		int minutes = activity.minuteWheel.getCurrentItem();
		activity.timeText.setText(ToastUtil.formatTime(hours,
				minutes));
	}
}
