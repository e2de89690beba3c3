/*
 * Dialog button handler whose only effect is setting the activity's deviceDialog field to null,
 * whichever button was pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class DeviceDialogDismissListener implements DialogInterface.OnClickListener {
    final MobileAirconSettingActivity activity;
    DeviceDialogDismissListener(MobileAirconSettingActivity mobileairconsettingactivity) {
        activity = mobileairconsettingactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.deviceDialog = null;
    }
}
