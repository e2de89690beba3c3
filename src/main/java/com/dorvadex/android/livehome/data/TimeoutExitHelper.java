/*
 * Arms a 40-second timer on the main thread that closes the activity unless reset comes first.
 * start raises the timedOut flag and posts TimeoutTask, while reset and stop clear the flag and
 * remove the post. TimeoutTask acts only if the flag is still set when it runs.
 */
package com.dorvadex.android.livehome.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TimeoutExitHelper {

    int position;
    /**
     * True while a timeout is pending. It is volatile so that a write made on another thread is
     * seen by the task running on the main thread.
     */
    volatile boolean timedOut;
    final Activity activity;
    private Handler handler;
    private int timeoutMillis = 40000;
    private Runnable timeoutTask = new TimeoutTask(this);

    public TimeoutExitHelper(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    public TimeoutExitHelper(Activity activity, int position) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        this.position = position;
    }
    public void start() {
        Log.d("TimeoutExitHelper", activity.getClass().getSimpleName() + ": activityStartRefresh ");
        timedOut = true;
        handler.postDelayed(timeoutTask, timeoutMillis);
    }
    public void reset() {
        if (timedOut) {
            Log.d("TimeoutExitHelper", activity.getClass().getSimpleName() + ": activityTimeReset ");
            timedOut = false;
            handler.removeCallbacks(timeoutTask);
        }
    }

    public void stop() {
        reset();
    }
}
