/*
 * Waits for a scanned appliance to show up on the local network. It polls DeviceManager once a
 * second, at most 60 times (about a minute), until the entry for applianceId carries a non-empty
 * ip, and holds the multicast lock meanwhile. It posts 23 when the appliance is found and 24 when
 * it is not found or the activity pauses, then clears barCodeThread.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.network2.DeviceManager;

import java.util.Hashtable;

/**
 * Waits until the destined appliance is discovered on the local network with an ip address
 */
class DiscoverDeviceRunnable implements Runnable {

    final BindingHandler handler;

    DiscoverDeviceRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean discovered = false;
        int retry = 60;

        // for getting device ip with discovery protocol
        if (handler.activity.multicastLock != null) {
            handler.activity.multicastLock.acquire();
        }
        // With retry starting at 60, the post-decrement test lets exactly 60 checks run; the 61st
        // test sees 0 and ends the loop.
        while (!handler.activity.paused && !discovered && retry-- > 0) {
            try {
                Hashtable<String,String> device = DeviceManager.getInstance().getDevice(handler.activity.applianceId);
                // If getDevice returns null, this get throws. The catch below logs it and the poll
                // carries on after the usual 1 s pause.
                String value = device.get("ip");
                if (value != null && value.length() != 0) {
                    Log.d("BindingActivity", "qrCode : " + handler.activity.applianceId + " , ip : " + value);
                    discovered = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!discovered) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler.activity.multicastLock != null) {
            handler.activity.multicastLock.release();
        }

        Log.d("BindingActivity", "devFindSsid = " + discovered);
        if (discovered) {
            handler.sendEmptyMessage(23);
        } else {
            handler.sendEmptyMessage(24);
        }
        handler.activity.barCodeThread = null;
    }
}
