/*
 * Wheel change listener for the clock power-on screen; it keeps the activity reference but takes
 * no action when the selected item changes.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelChangeListener;
import com.dorvadex.android.livehome.view.WheelView;

class PurifyWheelChangeListener
        implements TimeWheelChangeListener {
    final PurifyClockPowerOnActivity activity;

    PurifyWheelChangeListener(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity) {
        this.activity = paramPurifyClockPowerOnActivity;
    }

    @Override
    public void onChanged(WheelView paramTimeWheelView, int paramInt1, int paramInt2) {
    }
}
