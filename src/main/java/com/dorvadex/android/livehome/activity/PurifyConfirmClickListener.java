/*
 * Confirm button of a PurifySettingActivity dialog: it turns expert mode off, starts a status
 * fetch with false, then runs the pending view action with true.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class PurifyConfirmClickListener
        implements DialogInterface.OnClickListener {
    final PurifySettingActivity activity;

    PurifyConfirmClickListener(PurifySettingActivity paramPurifySettingActivity) {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.isExpertMode = false;
        activity.fetchStatusAsync(false);
        activity.handleViewAction(activity.pendingView, true);
    }
}
