/*
 * Cancel button of a PurifySettingActivity dialog: it runs the activity's pending view action with
 * false, where PurifyConfirmClickListener passes true.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class PurifyCancelClickListener implements DialogInterface.OnClickListener {
    final PurifySettingActivity activity;

    PurifyCancelClickListener(PurifySettingActivity paramPurifySettingActivity) {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.handleViewAction(activity.pendingView, false);
    }
}
