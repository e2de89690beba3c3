/*
 * Runnable posted by TimeoutExitHelper that, while the timeout is still pending, ends the helper's
 * activity with result code 55.
 */
package com.dorvadex.android.livehome.data;

import android.content.Intent;
import android.util.Log;

class TimeoutTask implements Runnable {

    final TimeoutExitHelper helper;

    TimeoutTask(TimeoutExitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // 超时
        if (helper.timedOut) {
            Log.d("TimeoutExitHelper", helper.activity.getClass().getSimpleName() + ":Response timeout, finish() ");
            // Cleared first so that a second posted copy of this task, left by repeated start
            // calls, does nothing. The result carries OFFLINE false, the helper's position and
            // TIMEOUT true.
            helper.timedOut = false;
            Intent data = new Intent();
            data.putExtra("OFFLINE", false);
            data.putExtra("position", helper.position);
            data.putExtra("TIMEOUT", true);
            helper.activity.setResult(55, data);
            helper.activity.finish();
        }
    }
}
