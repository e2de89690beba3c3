/*
 * Gets the phone onto the router network named wifiName using BindingActivity.savedPassword. It
 * posts 29 when connected and 30 otherwise, then clears applianceThread. The join is skipped,
 * after a 500 ms pause, only when every skip condition holds. Otherwise it scans and joins up to 3
 * times and waits up to 10 s after each, so it runs for at most about 30 s.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.network.WifiHelper;

/**
 * Connect to router-wifi with the router ssid and password,
 * unless the phone is already connected with the saved ones
 */
class RouterWifiConnectRunnable implements Runnable {

    final BindingHandler handler;

    RouterWifiConnectRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean connected = false;

        Log.v("BindingActivity",
                "routerWifiSsid : " + handler.activity.wifiName
                        + " , routerWifiPassword : ***");

        // A null name or password ends the run with 30 without touching Wi-Fi.
        if (handler.activity.wifiName == null || BindingActivity.savedPassword == null) {
            connected = false;
        } else {
            // Every condition must hold. A direct appliance, with viaSmartBox false, always goes
            // through a fresh join even when the phone is already on the right router with the
            // stored credentials.
            if (handler.activity.dbHelper != null
                    && handler.activity.wifiName.equals(handler.activity.dbHelper.getSavedSsid())
                    && BindingActivity.savedPassword.equals(handler.activity.dbHelper.getSavedPassword())
                    && WifiHelper.getInstance((Context) null).isWifiConnected()
                    && !WifiHelper.getInstance((Context) null).isApplianceWifiConnected() && handler.activity.viaSmartBox
                    ) {
                connected = true;
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                int retry = 3;
                while (!handler.activity.paused && !connected && retry-- > 0) {
                    Log.v("BindingActivity", "connetRouter : " + retry);

                    // The scan lookup is repeated on each attempt, so a router that shows up late
                    // in the scan list can still be joined on the second or third try.
                    ScanResult result = WifiHelper.getInstance((Context) null).findScanResult(handler.activity.wifiName);
                    WifiHelper.getInstance((Context) null).connectWithKey(result, BindingActivity.savedPassword);

                    int number = 10;
                    while (!handler.activity.paused && !connected && number-- > 0) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // As in the reconnect path, success means Wi-Fi is up and not on the
                        // appliance's network; the SSID itself is not compared.
                        connected = WifiHelper.getInstance((Context) null).isWifiConnected() && !WifiHelper.getInstance((Context) null).isApplianceWifiConnected();
                    }
                }

                Log.v("BindingActivity", "exitthread : " + handler.activity.paused);
            }
        }
        // A pause during the wait ends the run with 30 unless the connection was already seen.
        if (connected) {
            handler.sendEmptyMessage(29);
        } else {
            handler.sendEmptyMessage(30);
        }
        handler.activity.applianceThread = null;
    }
}
