/*
 * Touch handler for TemperatureDialView2 that turns drags on the dial into a temperature between
 * the view's minTemperature and maxTemperature. Each move reports the value through onComplete,
 * and release reports it through onProgress only when it differs from lastTemperature. The view's
 * listener is called without a null check, so setHumidityHotListener must be called before the
 * dial is dragged.
 */
package com.dorvadex.android.livehome.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class TemperatureDialTouchListener implements android.view.View.OnTouchListener {
	final TemperatureDialView2 outerView;

	TemperatureDialTouchListener(TemperatureDialView2 temperatureDialView2) {
		outerView =temperatureDialView2;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!outerView.enabled) {
			ToastUtil.showToast(outerView.context,
					R.string.error_set_temprature_runmode,
					Toast.LENGTH_SHORT);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!outerView.updateAngle(event.getX(), event.getY())) {
					break;
				}
				if (outerView.lastAngle != -1.0 * outerView.maxAngle
						&& outerView.lastAngle != outerView.maxAngle) {

					// With the view's 18..30 range, angle 1.0 gives (3.308 / 4.36) * 12 + 18 =
					// 27.1, truncated to 27. The lastAngle check above skips this step at either
					// limit.
					outerView.temperature = (int) ((outerView.angle
							+ outerView.maxAngle + 0.128) / (2 * outerView.maxAngle)
							* (outerView.maxTemperature - outerView.minTemperature) + outerView.minTemperature);
					if (outerView.minTemperature <= outerView.temperature
							&& outerView.temperature <= outerView.maxTemperature) {
						outerView.touchActive = true;

						outerView.invalidate();
						outerView.listener
								.onComplete(outerView.temperature); // 显示温度

					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				outerView.touchActive = false;
				break;

			case MotionEvent.ACTION_UP:
				if (!outerView.updateAngle(event.getX(), event.getY())) {
					break;
				}
				// Unless a move produced an in-range value, release reports nothing.
				if (!outerView.touchActive) {
					break;
				}
				if (outerView.minTemperature <= outerView.temperature
						&& outerView.temperature <= outerView.maxTemperature) {
					if (outerView.temperature != outerView.lastTemperature) {
						outerView.invalidate();
						outerView.listener
								.onProgress(outerView.temperature); // 显示温度
						outerView.lastTemperature = outerView.temperature;
					}
				}
				outerView.touchActive = false;
				break;
			}

		}
		return true;

	}
}
