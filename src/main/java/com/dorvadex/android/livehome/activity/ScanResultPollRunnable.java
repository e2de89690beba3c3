/*
 * Looks for a strict scan-result match of pendingDomain up to 20 times, 2 s apart (about 40 s at
 * most), and stops at the first hit. A hit sets scanResultFound and posts message 10 with the
 * ScanResult under "scan_result". No hit, or a pause, posts nothing. scanThread is cleared either
 * way.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;

import com.dorvadex.android.livehome.network.WifiHelper;

/**
 * Polls the wifi scan results for the pending network for a while,
 * then posts the first match to the handler
 */
class ScanResultPollRunnable implements Runnable {


    private final BindingHandler handler;

    ScanResultPollRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is reset first, so a hit from an earlier run is not reported as this run's
        // result.
        handler.activity.scanResultFound = false;
        int retry = 20;
        while (!handler.activity.paused && retry > 0) {
            --retry;
            ScanResult result = WifiHelper.getInstance((Context) null).findScanResultStrict(handler.activity.pendingDomain);
            if (result == null) {
                if (!handler.activity.scanResultFound) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
            handler.activity.scanResultFound = true;

            // ScanResult is Parcelable, which lets it travel in the message's data bundle.
            Message msg = new Message();
            msg.what = 10;
            Bundle data = new Bundle();
            data.putParcelable("scan_result", result);
            msg.setData(data);
            handler.sendMessage(msg);

            break;
        }
        handler.activity.scanThread = null;
    }
}
