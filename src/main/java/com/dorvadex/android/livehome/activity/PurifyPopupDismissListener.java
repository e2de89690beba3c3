/*
 * When the PurifySettingActivity popup window is dismissed, sets the activity's cover view to GONE
 * so it no longer draws or takes space.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.widget.PopupWindow;

class PurifyPopupDismissListener
        implements PopupWindow.OnDismissListener {
    final PurifySettingActivity activity;

    PurifyPopupDismissListener(PurifySettingActivity paramPurifySettingActivity) {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void onDismiss() {
        activity.coverView.setVisibility(View.GONE);
    }
}
