package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.appliance.ApplianceInfo;

/**
 * Switches a locally controlled mobile air conditioner to online control: its Wi-Fi module's local
 * flag goes to "0". Message 30 tells the screen it went through, 32 that it did not.
 */
class ModeSwitchTask implements Runnable {
    ModeSwitchTask(MobileAirconSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A copy: the screen's handler clears the field on the main thread before each message.
        ApplianceInfo binder = this.activity.applianceBinder;
        if (binder != null && binder.sipManager != null && binder.sipManager.setLocalFlag("0")) {
            this.activity.mainHandler.sendEmptyMessage(30);
        } else {
            this.activity.mainHandler.sendEmptyMessage(32);
        }
    }

    final MobileAirconSettingActivity activity;
}
