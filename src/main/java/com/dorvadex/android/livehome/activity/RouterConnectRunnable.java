/*
 * Forgets the appliance's network and brings the phone back onto the router named by wifiName. It
 * posts 20 once connected and 21 when it gives up or the activity pauses. If the current SSID
 * already matches, it skips reconnecting. Otherwise it applies savedWifiConfig up to 3 times and
 * waits up to 20 s after each, so it runs for at most about 60 s.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.util.Log;

import com.dorvadex.android.livehome.network.WifiHelper;

/**
 * Removes the pending network configuration and reconnects the phone to the router,
 * which must be done on a standalone thread
 */
class RouterConnectRunnable implements Runnable {

    private final BindingHandler handler;

    RouterConnectRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.d("BindingActivity", "removeNetworkConfig : " + handler.activity.pendingDomain);
        // The pending network is removed before any check or reconnect attempt.
        WifiHelper.getInstance((Context) null).removeConfiguredNetwork(handler.activity.pendingDomain);

        boolean done = false;

        boolean hasSsid = false;
        String currentSsid = WifiHelper.getInstance((Context) null).getCurrentSsid();
        if (currentSsid != null) {
            hasSsid = currentSsid.equals(handler.activity.wifiName);
        }
        if (hasSsid) {
            done = true;
        }

        int retry = 3;
        while (!handler.activity.paused && !done && retry-- > 0) {
            Log.v("BindingActivity", "connetRouter : " + retry);

            WifiHelper.getInstance((Context) null).connectConfiguration(handler.activity.savedWifiConfig);

            int number = 20;
            while (!handler.activity.paused && !done && number-- > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Here "connected" means Wi-Fi is up and not on the appliance's network. The
                // router SSID is not compared again inside this loop.
                done = WifiHelper.getInstance((Context) null).isWifiConnected() && !WifiHelper.getInstance((Context) null).isApplianceWifiConnected();
            }
        }

        if (done) {
            handler.sendEmptyMessage(20);
        } else {
            handler.sendEmptyMessage(21);
        }
        handler.activity.routerThread = null;
    }
}
