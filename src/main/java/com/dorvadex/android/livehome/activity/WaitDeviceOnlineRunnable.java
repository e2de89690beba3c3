/*
 * Waits for applianceControl to hold an entry with a controller for applianceId, checking once a
 * second. Once it does, it sets isOnline from that entry's cloud client and posts 5. Running out
 * of checks posts 6, and a pause posts nothing; registerThread is cleared at the end.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.appliance.ApplianceInfo;

/**
 * 阻塞等待家电的控制器出现 (最长约10秒), 然后读取它的在线状态
 */
class WaitDeviceOnlineRunnable implements Runnable {

    final BindingHandler handler;

    WaitDeviceOnlineRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is reset first, so a stale true from an earlier run cannot end the wait before
        // any check.
        handler.activity.onlineWaitDone = false;

        int retry = 10;
        // With retry starting at 10, the pre-decrement allows only 9 checks, about 9 s. A timeout
        // leaves retry at 0, while a break or a pause leaves it above 0, which the check after the
        // loop relies on.
        while (!handler.activity.paused && !handler.activity.onlineWaitDone && --retry > 0) {
            if (handler.activity.applianceControl == null
                    || handler.activity.applianceControl.getAppliance(handler.activity.applianceId) == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }
            ApplianceInfo applianceInfo = handler.activity.applianceControl.getAppliance(handler.activity.applianceId);
            // An entry without a controller is not ready yet, so it is waited on like a missing
            // one.
            if (applianceInfo == null || applianceInfo.controller == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }
            // Only a session through the cloud relay can tell; a LAN or access-point one has no cdnClient.
            handler.activity.isOnline = applianceInfo.cdnClient != null && applianceInfo.cdnClient.isOnline();
            handler.sendEmptyMessage(5);
            break;
        }

        if (retry == 0) {
            handler.sendEmptyMessage(6);
        }
        handler.activity.registerThread = null;
    }
}
