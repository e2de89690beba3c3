/*
 * Dialog button handler that accepts the pending power change: it clears confirmPending, calls
 * sendPrivateMessage(false), then switches the pending button on through setPower.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class AirconConfirmListener implements DialogInterface.OnClickListener {
        final MobileAirconSettingActivity activity;
        AirconConfirmListener(MobileAirconSettingActivity mobileairconsettingactivity) {
            activity = mobileairconsettingactivity;
        }

        public void onClick(DialogInterface dialoginterface, int i)
        {
            activity.confirmPending = false;
            activity.sendPrivateMessage(false);
            activity.setPower(activity.pendingButton, true);
        }
    }
