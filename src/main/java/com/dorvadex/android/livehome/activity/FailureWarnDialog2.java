/*
 * Alert dialog that lists appliance failure warnings, one text line per flag passed to the
 * constructor. The four flags are fixed at construction and read once in onCreate. There, each
 * line whose flag is exactly "1" is shown and every other line is hidden, so showing a different
 * set of warnings needs a new dialog.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oem.android.ecold.R;

class FailureWarnDialog2 extends AlertDialog {
    final MobileAirconSettingActivity activity;
    Context context;
    /**
     * The flags pair in order with the four warning lines; "0", "" or "true" all hide a line.
     */
    private String flag1;
    private String flag2;
    private String flag3;
    private String flag4;
    private TextView warnText1;
    private TextView warnText2;
    private TextView warnText3;
    private TextView warnText4;

    public FailureWarnDialog2(MobileAirconSettingActivity paramMobileAirconSettingActivity, Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4) {
        super(paramContext, paramInt);
        this.activity = paramMobileAirconSettingActivity;
        this.context = paramContext;
        this.flag1 = paramString1;
        this.flag2 = paramString2;
        this.flag3 = paramString3;
        this.flag4 = paramString4;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Touches outside the dialog do not close it, so the warnings stay until it is dismissed
        // another way.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.airconmoblie_failure_warn_dialog);
        // The views are looked up only after setContentView, because before that call the dialog
        // has no layout to search.
        warnText1 = ((TextView) findViewById(R.id.airconmoible_e1));
        warnText2 = ((TextView) findViewById(R.id.airconmoible_e2));
        warnText3 = ((TextView) findViewById(R.id.airconmoible_e3));
        warnText4 = ((TextView) findViewById(R.id.airconmoible_e5));
        if (flag1.equals("1")) {
            warnText1.setVisibility(View.VISIBLE);
        }else {
            warnText1.setVisibility(View.GONE);
        }
        if (flag2.equals("1")) {
            warnText2.setVisibility(View.VISIBLE);
        }else {
            warnText2.setVisibility(View.GONE);
        }
        if (flag3.equals("1")) {
            warnText3.setVisibility(View.VISIBLE);
        }else {
            warnText3.setVisibility(View.GONE);
        }
        if (flag4.equals("1")) {
            warnText4.setVisibility(View.VISIBLE);
        }else {
            warnText4.setVisibility(View.GONE);
        }
    }
}
