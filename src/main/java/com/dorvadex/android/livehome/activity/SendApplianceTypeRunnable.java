/*
 * Keeps sending applianceType to the smartbox controller through setOtaVersion, once a second. It
 * stops when applianceTypeSent turns true, the activity pauses or 20 passes are used. On a pass
 * where the smartbox entry is missing, not connected, has no controller or reports a device type
 * other than 136, it starts a config thread for the smartbox instead and waits 2 s. It posts 26
 * when the flag is set and 27 otherwise, then clears smartBoxThread.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;

/**
 * Sends the appliance type to the smartbox until it is acknowledged,
 * starting the smartbox connection again while it is not ready
 */
class SendApplianceTypeRunnable implements Runnable {

    final BindingHandler handler;

    SendApplianceTypeRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is reset first, so a success left over from an earlier run cannot end the loop
        // at once.
        handler.activity.applianceTypeSent = false;

        int retry = 20;
        // At most 20 passes run: about 20 s if every pass sends, and about 40 s if every pass has
        // to reconnect.
        while (!handler.activity.paused && !handler.activity.applianceTypeSent && retry-- > 0) {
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
            ((SmartBoxControl) handler.activity.applianceControl.getAppliance(handler.activity.smartBoxId).controller).setOtaVersion(handler.activity.applianceType);
            // After each send the loop pauses 1 s, then rechecks applianceTypeSent.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (handler.activity.applianceTypeSent) {
            handler.sendEmptyMessage(26);
        } else {
            handler.sendEmptyMessage(27);
        }

        handler.activity.smartBoxThread = null;
    }
}
