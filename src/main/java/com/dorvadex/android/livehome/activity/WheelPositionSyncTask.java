/*
 * Finds the index of the activity's clockPowerOn value in HourOptions.hourValues and posts a
 * WheelScrollTask to the UI thread to select that row.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.view.HourOptions;

class WheelPositionSyncTask
        implements Runnable {
    final PurifyClockPowerOnActivity activity;

    WheelPositionSyncTask(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity) {
        this.activity = paramPurifyClockPowerOnActivity;
    }

    @Override
    public void run() {
        for (int i = 0; i < HourOptions.hourValues.length; i++) {
            // With no match, the wheel stays where it is; each matching index posts its own
            // scroll, so the last one wins.
            if (HourOptions.hourValues[i].equals(activity.clockPowerOn) == true) {
                Log.i("position", "position:" + i);
                activity.runOnUiThread(new WheelScrollTask(this, i));
            }
        }
    }
}
