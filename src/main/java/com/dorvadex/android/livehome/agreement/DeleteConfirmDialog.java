/*
 * A password-gated delete confirmation. OK reads the typed password and forwards the click only
 * when Validator accepts it as six or more chars; otherwise it shows an error toast and the dialog
 * stays open. Before showing the dialog, callers can tag it with two ints, mode and type. Their
 * listener can read these back together with the accepted password.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.util.Validator;

public class DeleteConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    private Button confirmButton = null;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;
    /**
     * Both values default to -1 until set; this class only stores and returns them for the
     * listener.
     */
    private int mode = -1;
    private int type = -1;
    private EditText passwordInput = null;
    private Context context = null;
    /**
     * Empty until OK is pressed. It then holds the last text tried, even when validation fails.
     */
    private String password = "";

    public DeleteConfirmDialog(Context context, int theme, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    public String getPassword() {
        return password;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // Other names callers use for the members above.
    public String getInputText() { return getPassword(); }
    /**
     * setBindType, getPosition and getSelectedIndex all share the mode field, and setDeleteMode
     * and getDeleteType share type. A value set through one name is therefore visible through the
     * others.
     */
    public void setBindType(int mode) { setMode(mode); }
    public int getPosition() { return getMode(); }
    public int getSelectedIndex() { return getMode(); }
    public void setDeleteMode(int type) { setType(type); }
    public int getDeleteType() { return getType(); }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_confirm_ok:
                password = passwordInput.getText().toString();
                if (Validator.isSixOrMoreChars(password)) {
                    listener.onClick(v);
                } else {
                    ToastUtil.showToast(context, R.string.error_invalid_password);
                }
                break;
            case R.id.delete_confirm_cancel:
                // Only cancel dismisses; a valid OK leaves the closing to other code.
                dismiss();
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_delete_confirm);
        confirmButton = (Button) this.findViewById(R.id.delete_confirm_ok);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.delete_confirm_cancel);
        cancelButton.setOnClickListener(this);
        passwordInput = (EditText) this.findViewById(R.id.input_password);
    }
}
