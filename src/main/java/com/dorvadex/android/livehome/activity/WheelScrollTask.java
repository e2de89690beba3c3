/*
 * Runs on the UI thread through runOnUiThread and moves the activity's time wheel to the index
 * that WheelPositionSyncTask found.
 */
package com.dorvadex.android.livehome.activity;

class WheelScrollTask
        implements Runnable {
    final WheelPositionSyncTask owner;
    private final int position;

    WheelScrollTask(WheelPositionSyncTask paramWheelPositionSyncTask, int paramInt) {
        this.owner = paramWheelPositionSyncTask;
        this.position = paramInt;
    }

    @Override
    public void run() {
        owner.activity.timeWheel.setCurrentItem(this.position);
    }
}
