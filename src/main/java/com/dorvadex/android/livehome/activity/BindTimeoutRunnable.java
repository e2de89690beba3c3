/*
 * Runs on the UI thread once the two-minute bind timeout fires. It drops the soft-AP watcher,
 * marks the activity paused so that worker loops checking that flag wind down, and shows step 6.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

/**
 * 绑定超时: 停止工作线程并显示第 6 步
 */
class BindTimeoutRunnable implements Runnable {

    final BindTimeoutWatcher watcher;

    BindTimeoutRunnable(BindTimeoutWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        Log.e("BindingActivity", "bind overtime");
        {
            if (watcher.handler.activity.barCodeThread != null) {
                watcher.handler.activity.softApWatcher.paused = true;
                watcher.handler.activity.softApWatcher = null;
            }
        }

        watcher.handler.activity.paused = true;
        watcher.handler.activity.showStep(6);
    }
}
