/*
 * Time-wheel change listener whose onChanged is empty; value changes reach it, but nothing is
 * recorded on the activity.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelChangeListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelScrollListener
    implements TimeWheelChangeListener
{

    final DehumilifierClockPowerOnActivity activity;

    TimeWheelScrollListener(DehumilifierClockPowerOnActivity dehumilifierclockpoweronactivity)
    {
        activity = dehumilifierclockpoweronactivity;
    }

    public void onChanged(WheelView wheelview, int i, int j)
    {
    }
}
