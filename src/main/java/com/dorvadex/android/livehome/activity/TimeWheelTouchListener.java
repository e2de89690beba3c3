/*
 * Sets the activity's powerOnEnabled to true when wheel scrolling starts and to false when it
 * finishes, so the flag is true only during a scroll.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelDragListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelTouchListener
    implements TimeWheelDragListener
{

    final DehumilifierClockPowerOnActivity activity;

    TimeWheelTouchListener(DehumilifierClockPowerOnActivity dehumilifierclockpoweronactivity)
    {
        activity = dehumilifierclockpoweronactivity;
    }

    public void onScrollingStarted(WheelView wheelview)
    {
        activity.powerOnEnabled = true;
    }

    public void onScrollingFinished(WheelView wheelview)
    {
        activity.powerOnEnabled = false;
    }
}
