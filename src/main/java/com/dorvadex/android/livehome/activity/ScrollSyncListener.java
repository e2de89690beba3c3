/*
 * Keeps the temperature and humidity scroll views in step: whichever one reports a scroll, the
 * other is moved to the same x and y. Any view other than temperatureScroll counts as the humidity
 * one, so its scroll moves temperatureScroll.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;

import com.dorvadex.android.livehome.linechart.widget.MyHorizentalScrollView;
import com.dorvadex.android.livehome.linechart.widget.ScrollListener;

class ScrollSyncListener implements ScrollListener {

	@Override
	public void onScrolled(MyHorizentalScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Log.i("devtag",
				(new StringBuilder("box -- "))
						.append("onScrollChanged").toString());
		(scrollView == activity.temperatureScroll ? activity.humidityScroll : activity.temperatureScroll)
				.scrollTo(x, y);
	}

	ScrollSyncListener(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	final SmartBoxSetActivity activity;
}
