/*
 * A tip dialog with confirm and cancel buttons. Both forward the clicked view to one listener and
 * never dismiss on their own, so the caller decides by view id what to do and when to close. Views
 * are looked up in onCreate, so the tip setters need the dialog shown first, as DialogFactory
 * does.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oem.android.ecold.R;

public class TipsConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    private Button confirmButton = null;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;
    private Context context = null;
    private TextView tipView = null;
    /**
     * resultCode and message are plain values kept for callers; setting them touches no views and
     * works at any time.
     */
    private int resultCode = -1;
    private String message = null;

    public TipsConfirmDialog(Context context, int theme, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    public void hideCancelButton() {
        // Before onCreate, cancelButton is null and this call has no effect.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setTipResource(int tipResource) {
        // tipView is null until onCreate, so this method and setTipText must follow show().
        tipView.setText(tipResource);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public String getMessage() {
        return message;
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    public void setMessage(String text) {
        this.message = text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                listener.onClick(v);
                break;
            case R.id.cancel:
                listener.onClick(v);
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_tips_confirm);
        confirmButton = (Button) this.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        tipView = (TextView) this.findViewById(R.id.dialog_tip);
    }
}
