package com.dorvadex.android.livehome.activity;

/**
 * Switches a locally controlled appliance to online control: its Wi-Fi module's local flag goes to
 * "0". Message 30 tells the screen it went through, 32 that it did not.
 */
class AirconSettingEmptyTask implements Runnable {
    AirconSettingEmptyTask(AirconSettingActivity airconsetting) {
        this.activity = airconsetting;
    }

    public void run() {
        if (this.activity.applianceControl != null) {
            this.activity.applianceCallback = this.activity.applianceControl.findAppliance(this.activity.applianceId);
        }
        if (this.activity.applianceCallback != null && this.activity.applianceCallback.sipManager != null
                && this.activity.applianceCallback.sipManager.setLocalFlag("0")) {
            this.activity.messageHandler.sendEmptyMessage(30);
        } else {
            this.activity.messageHandler.sendEmptyMessage(32);
        }
    }

    final AirconSettingActivity activity;
}
