package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelDragListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

class PurifyWheelDragListener
        implements TimeWheelDragListener {
    final PurifyClockPowerOnActivity activity;

    PurifyWheelDragListener(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity) {
        this.activity = paramPurifyClockPowerOnActivity;
    }

    @Override
    public void onDragEnd(TimeWheelView paramTimeWheelView) {
        activity.unused = false;
    }

    @Override
    public void onDragStart(TimeWheelView paramTimeWheelView) {
        activity.unused = true;
    }
}
