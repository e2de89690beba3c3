/*
 * Runs a background loop that enforces a two-minute limit on binding, measured from
 * activity.startTime. A startTime of zero or less means no timeout is armed, and the loop ends.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindTimeoutWatcher implements Runnable {

    final BindingHandler handler;

    BindTimeoutWatcher(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (handler.activity.startTime > 0L) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (handler.activity.startTime > 0L) {
                // time out is 2 minutes
                long passedTime = (System.currentTimeMillis() - handler.activity.startTime) / 1000L;
                Log.v("BindingActivity", "Binding timeout : " + passedTime);

                // Checks come every 5 s, so the timeout fires at the first check at or after 120
                // s, up to about 5 s late. Zeroing startTime before posting ends this loop and
                // prevents a second firing.
                if (passedTime >= 120L) {
                    handler.activity.startTime = 0L;
                    handler.activity.runOnUiThread(new BindTimeoutRunnable(this));
                }
            }

            if (handler.activity.startTime == 0L) {
                break;
            }
        }
    }
}
