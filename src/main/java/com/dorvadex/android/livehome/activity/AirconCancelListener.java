/*
 * Dialog button handler that, when pressed, switches the activity's pending button off through
 * setPower, leaving confirmPending and any private message as they are.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class AirconCancelListener implements DialogInterface.OnClickListener {
        final MobileAirconSettingActivity activity;
        AirconCancelListener(MobileAirconSettingActivity mobileairconsettingactivity) {
            activity = mobileairconsettingactivity;
        }

        public void onClick(DialogInterface dialoginterface, int which)
        {
            activity.setPower(activity.pendingButton, false);
        }
    }
