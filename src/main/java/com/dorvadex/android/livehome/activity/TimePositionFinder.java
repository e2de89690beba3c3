/*
 * Finds where the activity's current time value sits in TimeOptions.values and asks the UI thread
 * to scroll the wheel there.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.view.TimeOptions;

class TimePositionFinder implements Runnable
{

    final DehumilifierClockPowerOnActivity activity;

    TimePositionFinder(DehumilifierClockPowerOnActivity dehumilifierclockpoweronactivity)
    {
        activity = dehumilifierclockpoweronactivity;
    }

    public void run()
    {
        // Scans indices 0 to 33 only. No match means no scroll, and several matches post several
        // scrolls.
        for(int i = 0; i < 34; i++)
            if(TimeOptions.values[i].equals(activity.timeValue))
            {
                Log.i("position", (new StringBuilder("position:")).append(i).toString());
                activity.runOnUiThread(new ScrollToPositionTask(this, i));
            }

    }
}
