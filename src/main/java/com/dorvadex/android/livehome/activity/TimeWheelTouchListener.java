package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelDragListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

class TimeWheelTouchListener
    implements TimeWheelDragListener
{

    final DehumilifierClockPowerOnActivity activity;

    TimeWheelTouchListener(DehumilifierClockPowerOnActivity dehumilifierclockpoweronactivity)
    {
        activity = dehumilifierclockpoweronactivity;
    }

    public void onWheelScrollStart(TimeWheelView wheelview)
    {
        activity.powerOnEnabled = true;
    }

    public void onWheelScrollEnd(TimeWheelView wheelview)
    {
        activity.powerOnEnabled = false;
    }
}
