/*
 * Alert dialog that shows the dehumidifier clean-filter layout, built with the given context and
 * theme and holding the settings activity that opened it.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.oem.android.ecold.R;

class CleanFilterDialog2 extends AlertDialog {
    final MobileAirconSettingActivity activity;
    Context context;

    public CleanFilterDialog2(MobileAirconSettingActivity paramMobileAirconSettingActivity, Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.activity = paramMobileAirconSettingActivity;
        this.context = paramContext;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout is set here, after the base dialog is created, not in the constructor.
        setContentView(R.layout.dehumidifier_clean_filter_dialog);
    }
}
