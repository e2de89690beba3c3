/*
 * Shows a single result message with one OK button. Its click goes straight to the caller's
 * listener, so the dialog does not close itself.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.oem.android.ecold.R;

/**
 *密码重置成功
 */
public class ResetPasswordResultDialog extends AlertDialog {

    private Context context = null;
    private TextView resultView = null;
    private String message = null;
    private Button okButton = null;
    private android.view.View.OnClickListener listener = null;

    public ResetPasswordResultDialog(Context context, android.view.View.OnClickListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Works before or after show(): the text is kept and applied in onCreate, and once the view
     * exists it is also updated directly.
     */
    public void setMessage(String message) {
        this.message = message;
        if (resultView != null) {
            resultView.setText(message);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not cancel, so the user has to press OK or back.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_remember_password);
        resultView = (TextView) this.findViewById(R.id.reset_password_result);
        okButton = (Button) this.findViewById(R.id.reset_password_ok);
        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }
        resultView.setText(message);
    }

}
