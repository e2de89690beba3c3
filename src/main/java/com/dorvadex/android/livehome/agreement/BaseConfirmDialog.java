/*
 * A reusable two-button confirmation dialog. Each subclass supplies only the prompt text through
 * getMessage, and onCreate writes that text into the shared layout's tip view. Both buttons route
 * through onClick, which hands the clicked view to the caller's listener so the caller can tell OK
 * from cancel by its id.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oem.android.ecold.R;

public abstract class BaseConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;

    public BaseConfirmDialog(Context context, int theme, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Called once from onCreate, when show() first builds the dialog, so the text must be ready by
     * then; later changes are not reflected.
     */
    public abstract String getMessage();

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_box_mode_switch_confirm_cancel:
                listener.onClick(v);
                dismiss();
                break;
            // OK forwards the click without dismissing, unlike cancel, so the dialog stays up
            // until something else closes it.
            case R.id.delete_box_mode_switch_confirm_ok:
                listener.onClick(v);
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_box_mode_switch_confirm);
        TextView tip = (TextView) this.findViewById(R.id.delete_tip);
        tip.setText(getMessage());
        confirmButton = (Button) this.findViewById(R.id.delete_box_mode_switch_confirm_ok);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.delete_box_mode_switch_confirm_cancel);
        cancelButton.setOnClickListener(this);
    }
}
