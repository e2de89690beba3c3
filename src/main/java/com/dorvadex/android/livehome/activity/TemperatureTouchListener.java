/*
 * Same toggle for the temperature chart: on true its scroll container's flag goes off and its
 * loading view appears, on false both are restored.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.dorvadex.android.livehome.linechart.widget.TouchUpListener;

class TemperatureTouchListener implements TouchUpListener {
	final SmartBoxSetActivity activity;

	TemperatureTouchListener(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchUp(boolean state) {// 手指触发加载动画
		if (state) {
			activity.temperatureScroll.setScrollFlag(false);
			activity.temperatureLoading.setVisibility(View.VISIBLE);
		} else {
			activity.temperatureScroll.setScrollFlag(true);
			activity.temperatureLoading.setVisibility(View.GONE);
		}

	}

}
