/*
 * While the humidity chart reports state true, the scroll container's scroll flag is turned off
 * and the loading view is shown; false reverses both.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.dorvadex.android.livehome.linechart.widget.StateListener;

class HumidityTouchListener implements StateListener {
	final SmartBoxSetActivity activity;

	HumidityTouchListener(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(boolean state) { // 手指触发加载动画
		if (state) {
			activity.humidityScroll.setScrollFlag(false);
			activity.humidityLoading.setVisibility(View.VISIBLE);
		} else {
			activity.humidityScroll.setScrollFlag(true);
			activity.humidityLoading.setVisibility(View.GONE);
		}

	}
}
