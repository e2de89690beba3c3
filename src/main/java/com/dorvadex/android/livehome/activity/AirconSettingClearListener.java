/*
 * Dialog button listener whose only effect is to set the activity's networkDialog reference to
 * null when any button is pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class AirconSettingClearListener implements DialogInterface.OnClickListener {
    final AirconSettingActivity activity;

    AirconSettingClearListener(AirconSettingActivity airconsetting) {
        this.activity = airconsetting;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.networkDialog = null;
    }
}
