/*
 * Touch handler for a TemperatureDialControl that turns drags on the dial into a temperature and
 * reports it through the control's listener: onComplete while moving, onProgress on release. It
 * reads and writes the control's fields directly and uses the control's updateAngle for the angle.
 * Only values from 20 to 30 are acted on.
 */
package com.dorvadex.android.livehome.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class DialTouchListener implements android.view.View.OnTouchListener {
	final TemperatureDialControl outerView;

	DialTouchListener(TemperatureDialControl temperatureDialControl) {
		outerView = temperatureDialControl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While blocked is set, every event is ignored, yet it is still consumed by the return
		// below.
		if (!outerView.blocked) {
			if (!outerView.enabled) { // 可控性判断
				ToastUtil
						.showToast(outerView.context,
								R.string.error_set_hum_runmode,
								Toast.LENGTH_SHORT);
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (!outerView.updateAngle(event.getX(), event.getY())) {
						break;
					}
					// At either angle limit no value is computed, so the last in-range value
					// stays.
					if (outerView.lastAngle != -1.0 * outerView.maxAngle
							&& outerView.lastAngle != outerView.maxAngle) {
						outerView.temperature = (int) ((outerView.angle
								+ outerView.maxAngle + 0.128) / (2 * outerView.maxAngle)
								* (outerView.maxTemperature - outerView.minTemperature) + outerView.minTemperature);
						Log.v("temperupadteMOVE", outerView.temperature + "");
						// A computed value outside 20..30 is still stored in temperature, but it
						// is neither shown nor marked active.
						if (20 <= outerView.temperature
								&& outerView.temperature <= 30) {
							outerView.touchActive = true;
							outerView.listener
									.onComplete(outerView.temperature); // 显示温度
							outerView.invalidate();
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					outerView.touchActive = false;
					break;

				// Release reports the value every time, even when it has not changed, and keeps it
				// as lastTemperature.
				case MotionEvent.ACTION_UP:
					if (outerView.updateAngle(event.getX(), event.getY())
							&& outerView.touchActive
							&& 20 <= outerView.temperature
							&& outerView.temperature <= 30) {
						Log.v("temperupadte", outerView.temperature + "");
						outerView.listener.onProgress(outerView.temperature);
						outerView.lastTemperature = outerView.temperature;
						outerView.invalidate();
					}
					outerView.touchActive = false;
					break;
				}
			}
		}

		return true;

	}

}
