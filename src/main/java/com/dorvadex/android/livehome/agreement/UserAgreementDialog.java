/*
 * Shows a dialog that cannot be cancelled and routes clicks on its confirm button, cancel button
 * and agreement link back to the two listeners the caller passes in. The constructor only stores
 * those listeners and the context. onCreate inflates the layout, looks up the views and registers
 * the dialog as their click handler, so isAgreed and isChecked can read the checkbox only after
 * the dialog has been created. onClick picks which of the two caller listeners gets each click by
 * the view's id.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oem.android.ecold.R;

public class UserAgreementDialog extends Dialog implements android.view.View.OnClickListener {
    private Button confirmButton = null;
    private Button cancelButton = null;
    private TextView agreementText = null;
    private CheckBox agreementCheckBox = null;
    private android.view.View.OnClickListener confirmListener = null;
    private android.view.View.OnClickListener agreementListener = null;
    private Context context = null;
    private TextView tipText = null;
    private int tipCode = -1;
    private String tipMessage = null;

    public UserAgreementDialog(Context context, int theme, android.view.View.OnClickListener onclicklistenerconfirm, android.view.View.OnClickListener onclicklisteneragreement) {
        super(context, theme);
        confirmListener = onclicklistenerconfirm;
        agreementListener = onclicklisteneragreement;
        this.context = context;
    }

    public boolean isAgreed() {
        // agreementCheckBox stays null until onCreate has run, so this must not be called before
        // the dialog is created.
        return agreementCheckBox.isChecked();
    }

    public boolean isChecked() {
        return isAgreed();
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm both reach the confirm listener, which has to tell them apart by
        // view.getId(). The agreement text breaks out of the switch to reach the agreement
        // listener. Any other id returns without calling either listener.
        switch (view.getId()) {
            default:
                return;
            case R.id.cancel:
            case R.id.confirm:
                confirmListener.onClick(view);
                return;
            case R.id.register_agreement_bt:
                break;
        }
        agreementListener.onClick(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Together these two calls stop both an outside touch and the back key from dismissing the
        // dialog, so closing it is left to the caller's listeners.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_user_agreement);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
        agreementText = (TextView) findViewById(R.id.register_agreement_bt);
        // setFlags replaces the paint's whole flag set, which is why anti-aliasing is switched
        // back on in the next step.
        agreementText.getPaint().setFlags(8);
        agreementText.getPaint().setAntiAlias(true);
        agreementText.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.dialog_tip);
    }
}
