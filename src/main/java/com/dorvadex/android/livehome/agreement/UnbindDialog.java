/*
 * An unbind dialog with a self-unbind button, an all-unbind button and cancel. The two unbind
 * buttons forward to the caller's listener, and cancel dismisses. When the listener is a
 * SmartBoxHomeActivity, or forceSmartBoxLayout is set, onCreate hides the two-button row and shows
 * one confirm button wired straight to the listener. bindType is a caller-set value stored for the
 * listener to read back.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.activity.SmartBoxHomeActivity;

public class UnbindDialog extends AlertDialog implements android.view.View.OnClickListener {
    private Context context = null;
    private Button selfUnbindButton = null;
    private Button allUnbindButton = null;
    private Button confirmButton;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;
    /**
     * Defaults to -1. setSelectedPosition writes the same field, so getBindType returns whichever
     * of the two setters ran last.
     */
    private int bindType = -1;
    private LinearLayout unbindLayout;
    private boolean forceSmartBoxLayout = false;

    public UnbindDialog(Context context, int theme, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    /** The list row the dialog was opened for, carried as the bind type. */
    public void setSelectedPosition(int position) {
        setBindType(position);
    }

    /**
     * Read only in onCreate, so it must be set before the first show() to change the layout.
     */
    public void setForceSmartBoxLayout(boolean forceSmartBoxLayout) {
        this.forceSmartBoxLayout = forceSmartBoxLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_delete_oneself_bind:
            case R.id.dialog_delete_all_bind:
                listener.onClick(v);
                break;
            case R.id.dialog_delete_bind_cancel_btn:
                dismiss();
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_delete_bind);

        /*当断开的原型为智能盒子时，使用新的悬浮窗，去除原先的两个按钮*/
        if (listener instanceof SmartBoxHomeActivity || forceSmartBoxLayout) {
            unbindLayout = (LinearLayout) this.findViewById(R.id.ll_sb_unbind);
            unbindLayout.setVisibility(View.GONE);
            confirmButton = (Button) this.findViewById(R.id.dialog_delete_bind_btn);
            confirmButton.setVisibility(View.VISIBLE);
            // The confirm button bypasses this class's onClick, so it matches no case there and
            // does not dismiss the dialog.
            confirmButton.setOnClickListener(listener);
        }

        // The self and all unbind buttons are wired in both layouts, even when the smart-box
        // branch has hidden their row.
        selfUnbindButton = (Button) this.findViewById(R.id.dialog_delete_oneself_bind);
        selfUnbindButton.setOnClickListener(this);
        allUnbindButton = (Button) this.findViewById(R.id.dialog_delete_all_bind);
        allUnbindButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.dialog_delete_bind_cancel_btn);
        cancelButton.setOnClickListener(this);
    }
}
