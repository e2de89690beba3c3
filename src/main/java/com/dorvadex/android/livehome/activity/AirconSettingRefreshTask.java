/*
 * Sends a power command for "aircon" with the flag given at construction, on whatever thread runs
 * it. It first looks up the appliance by id again and does nothing when no appliance or controller
 * is found.
 */
package com.dorvadex.android.livehome.activity;

class AirconSettingRefreshTask implements Runnable {
    AirconSettingRefreshTask(AirconSettingActivity airconsetting, boolean flag) {

        this.activity = airconsetting;
        enabled = flag;
    }

    public void run() {
        if (this.activity.applianceControl != null) {
            this.activity.applianceCallback = this.activity.applianceControl.findAppliance(this.activity.applianceId);
        }
        if (this.activity.applianceCallback != null && this.activity.applianceCallback.controller != null) {
            this.activity.applianceCallback.controller.sendPower("aircon", enabled);
        }
    }

    private final boolean enabled;
    final AirconSettingActivity activity;
}
