/*
 * Tracks wheel scrolling on the clock power-on screen. It sets the activity's unused flag to true
 * when a scroll starts and back to false when it finishes, so the flag is true only mid-scroll.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelDragListener;
import com.dorvadex.android.livehome.view.WheelView;

class PurifyWheelDragListener
        implements TimeWheelDragListener {
    final PurifyClockPowerOnActivity activity;

    PurifyWheelDragListener(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity) {
        this.activity = paramPurifyClockPowerOnActivity;
    }

    @Override
    public void onScrollingFinished(WheelView paramTimeWheelView) {
        activity.unused = false;
    }

    @Override
    public void onScrollingStarted(WheelView paramTimeWheelView) {
        activity.unused = true;
    }
}
