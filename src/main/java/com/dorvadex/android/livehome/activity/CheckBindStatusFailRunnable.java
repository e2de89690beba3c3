/*
 * Runs after a failed bind-status query. It asks the network client which router SSID the
 * appliance was bound through, and flags isDifferentRouter when that SSID is non-empty and differs
 * from the phone's current one. Whatever it finds, it posts 4 and clears queryThread; a paused
 * activity gets no message.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.util.Log;

import com.dorvadex.android.livehome.network.WifiHelper;

/**
 * Checks whether the appliance is bound through a different router than the current one,
 * then always continues as not bound
 */
class CheckBindStatusFailRunnable implements Runnable {

    final BindingHandler handler;

    CheckBindStatusFailRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is reset before the pause check, so a paused run never leaves a stale true
        // behind.
        handler.activity.isDifferentRouter = false;

        if (handler.activity.paused) {
            handler.activity.queryThread = null;
            return;
        }


        try {
            handler.activity.netClient.selectDevice(handler.activity.applianceId);
            {
                String bindSsid = handler.activity.netClient.getBindSsid();
                Log.i("BindingActivity", "BindSsid = " + bindSsid);
                // A null or empty bind SSID counts as the same router. A failed lookup is only
                // logged and also leaves the flag false.
                if (bindSsid != null && bindSsid.length() != 0) {
                    String currentSsid = WifiHelper.getInstance((Context) null).getCurrentSsid();
                    if (!bindSsid.equals(currentSsid)) {
                        Log.d("BindingActivity", "isDifferentRouter = true !");
                        handler.activity.isDifferentRouter = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("BindingActivity", "MSG_GET_BIND_STATUS_FAIL : Throwable e");
        }

        handler.sendEmptyMessage(4);
        handler.activity.queryThread = null;
    }
}
