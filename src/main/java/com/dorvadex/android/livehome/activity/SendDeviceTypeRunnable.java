/*
 * Keeps sending applianceType and pendingDomain to the smartbox controller through setCredentials,
 * once a second. It stops when deviceTypeSent turns true, the activity pauses or 20 passes are
 * used. On a pass where the smartbox entry is missing, not connected, has no controller or reports
 * a type other than 136, it starts a config thread and waits 2 s instead. It posts 16 when the
 * flag is set and 18 otherwise, then clears switchThread.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;

/**
 * Sends the appliance type to the smartbox until it is acknowledged,
 * starting the smartbox connection again while it is not ready
 */
class SendDeviceTypeRunnable implements Runnable {

    final BindingHandler handler;

    SendDeviceTypeRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is reset first, so a stale true cannot skip the loop and report success without
        // sending.
        handler.activity.deviceTypeSent = false;

        int retry = 20;
        // The budget is shared between sends and reconnects: 20 passes take between about 20 s and
        // 40 s.
        while (!handler.activity.paused && !handler.activity.deviceTypeSent && retry-- > 0) {
            if (handler.activity.applianceControl == null
                    || handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId) == null
                    || !handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId).connected
                    || handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId).controller == null
                    || handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId).controller.getDeviceType() != 136) {
                handler.activity.startConfigThread(1, handler.activity.smartBoxId, handler.activity.applianceIp, handler.activity.getDeviceTypeCode("smartbox"));

                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }
            // The activity's handler is registered as the listener on every send pass, ahead of
            // setCredentials.
            handler.activity.applianceControl.setListener(handler.activity.handler);
            ((SmartBoxControl) handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId).controller).setCredentials(handler.activity.applianceType, handler.activity.pendingDomain);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A pause also lands here as failure, with 18, unless the flag was already set.
        if (handler.activity.deviceTypeSent) {
            handler.sendEmptyMessage(16);
        } else {
            Log.d("BindingActivity", "send device type to smartbox fail");
            handler.sendEmptyMessage(18);
        }

        handler.activity.switchThread = null;
    }
}
