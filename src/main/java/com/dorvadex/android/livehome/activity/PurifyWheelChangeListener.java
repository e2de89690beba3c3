package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelChangeListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

class PurifyWheelChangeListener
        implements TimeWheelChangeListener {
    final PurifyClockPowerOnActivity activity;

    PurifyWheelChangeListener(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity) {
        this.activity = paramPurifyClockPowerOnActivity;
    }

    @Override
    public void onWheelChanged(TimeWheelView paramTimeWheelView, int paramInt1, int paramInt2) {
    }
}
