/*
 * Pushes the router credentials and server address to the device being set up, through the
 * activity's blocking config calls, and then posts 17 on success or 18 otherwise. A smartbox type
 * goes through waitForSmartBoxConfig with the smartbox's own id and address. Any other type goes
 * through waitForApplianceConfig with the pending SSID, bind type and device type code. The
 * outcome is kept in configSucceeded, and sendThread is cleared at the end.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.network2.DeviceManager;

/**
 * Sends the router and server configuration to the smartbox or to the appliance module.
 */
class ConfigDeviceRunnable implements Runnable {

    private final BindingHandler handler;

    ConfigDeviceRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    /**
     * Configures the device, restarts the discovery listener and reports the result
     */
    @Override
    public void run() {
        // The flag is cleared first, so a success from an earlier run is never reported again.
        handler.activity.configSucceeded = false;
        {
            if ("smartbox".equals(handler.activity.applianceType)) {
                Log.d("BindingActivity", "configSmartbox() ...");
                handler.activity.configSucceeded = handler.activity.waitForSmartBoxConfig(
                        handler.activity.applianceId,
                        handler.activity.applianceIp,
                        handler.activity.serverDomain,
                        handler.activity.serverPort,
                        1,
                        136,
                        handler.activity.wifiName,
                        BindingActivity.savedPassword);
            } else {
                Log.d("BindingActivity", "configModule() ...");
                handler.activity.configSucceeded = handler.activity.waitForApplianceConfig(
                        handler.activity.applianceId,
                        handler.activity.pendingSsid,
                        handler.activity.serverDomain,
                        handler.activity.serverPort,
                        handler.activity.applianceIp,
                        "8899",
                        handler.activity.bindType,
                        handler.activity.deviceTypeCode,
                        handler.activity.wifiName,
                        BindingActivity.savedPassword);
            }
        }

        // After either branch, the DeviceManager listener is stopped and started again with 10000
        // before the result is posted.
        DeviceManager.getInstance().stopListening();
        DeviceManager.getInstance().startListening(10000);

        // A pause during configuration turns even a successful config into message 18.
        if (!handler.activity.paused && handler.activity.configSucceeded) {
            handler.sendEmptyMessage(17);
        } else {
            handler.sendEmptyMessage(18);
        }
        handler.activity.sendThread = null;
    }
}
