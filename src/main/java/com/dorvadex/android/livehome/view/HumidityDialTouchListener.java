/*
 * Touch handler for HumidityDialView that turns drags on the dial into a humidity step. Each move
 * recomputes the step from the view's angle and passes it to onValueReset. Release passes it to
 * onValueChanged only when it differs from the last reported step. It also clears
 * PurifyScrollView's static active flag for the length of a gesture. The view's listener may be
 * null, and both calls check for that.
 */
package com.dorvadex.android.livehome.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class HumidityDialTouchListener implements android.view.View.OnTouchListener {
	final HumidityDialView outerView;

	HumidityDialTouchListener(HumidityDialView humidityDialView) {
		outerView = humidityDialView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// When the dial is not adjustable, every event of the gesture shows the toast and the
		// scroll flag is left alone.
		if (!outerView.enabled) {
			ToastUtil.showToast(outerView.context,
					R.string.error_set_hum_runmode,
					Toast.LENGTH_SHORT);
		} else {
			switch (event.getAction()) {
			// PurifyScrollView.active is false while the finger is down and true again on release.
			case MotionEvent.ACTION_DOWN:
				PurifyScrollView.active=false;
				break;
			case MotionEvent.ACTION_MOVE:

				if (!outerView.updateAngle(event.getX(), event.getY())) {
					break;
				}
				if (outerView.lastAngle != -1.0 * outerView.maxAngle
						&& outerView.lastAngle != outerView.maxAngle) {

					// Example with range 22..30 and maxAngle 2.18: angle 0 gives (2.308 / 4.36) *
					// 8 + 22 = 26.2, truncated to 26. The 0.128 nudge lifts values that sit just
					// below a step.
					outerView.humidity = (int) ((outerView.angle
							+ outerView.maxAngle + 0.128)
							/ (2 * outerView.maxAngle)
							* (outerView.maxHumidity - outerView.minHumidity)
							+ outerView.minHumidity);
					if (outerView.minHumidity <= outerView.humidity
							&& outerView.humidity <= 30) {
						outerView.touchActive = true;
						outerView.invalidate();
						if (outerView.listener != null) {
							outerView.listener
									.onValueReset(outerView.humidity); // 显示湿度
						}

					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				PurifyScrollView.active=true;
				outerView.touchActive = false;
				break;

			case MotionEvent.ACTION_UP:
				PurifyScrollView.active=true;
				if (!outerView.updateAngle(event.getX(), event.getY())) {
					break;
				}
				// Unless a move produced an in-range value, release reports nothing.
				if (!outerView.touchActive) {
					break;
				}
				if (outerView.minHumidity <= outerView.humidity
						&& outerView.humidity <= 30) {
					if (outerView.humidity != outerView.lastHumidity) {
						outerView.invalidate();
						if (outerView.listener != null) {
							outerView.listener
									.onValueChanged(outerView.humidity); // 显示湿度
						}
						outerView.lastHumidity = outerView.humidity;
					}
				}
				outerView.touchActive = false;
				break;
			}

		}
		return true;

	}
}
