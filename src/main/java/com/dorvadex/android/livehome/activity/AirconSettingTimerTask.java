/*
 * TimerTask that dismisses the aircon screen's loading state, reaching the activity through the
 * handler it was given.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class AirconSettingTimerTask extends TimerTask {
    AirconSettingTimerTask(AirconSettingHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.activity.dismissLoading();
    }

    final AirconSettingHandler handler;

}
