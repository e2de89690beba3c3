/*
 * On dialog cancel, unless modeDialogDismissed is set, hands the photo path, position and
 * appliance name back to the caller with result code 55 and closes the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.content.Intent;

class PhotoCancelListener implements DialogInterface.OnCancelListener {
    final MobileAirconSettingActivity activity;
    PhotoCancelListener(MobileAirconSettingActivity mobileairconsettingactivity) {
        activity = mobileairconsettingactivity;
    }
    public void onCancel(DialogInterface dialoginterface)
    {
        if(!activity.modeDialogDismissed)
        {
            Intent intent = new Intent();
            intent.putExtra("photosrc", activity.photoPath);
            intent.putExtra("position", activity.position);
            intent.putExtra("alias", activity.applianceName);
            activity.setResult(55, intent);
            activity.finish();
        }
        // Reset in both cases, so the flag suppresses only one cancel.
        activity.modeDialogDismissed = false;
    }
}
