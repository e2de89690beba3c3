/*
 * A nickname editor that pre-fills the current nickname with the cursor at the end.
 * NicknameLengthWatcher limits typing to 14 width units. Confirm accepts non-empty text of at most
 * 20 chars, stores it and notifies the listener, while empty text only shows a toast. Cancel
 * notifies the listener and then clears the box.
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

public class NicknameDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Package-visible so NicknameLengthWatcher can read and measure it; null until onCreate.
     */
    EditText nameInput = null;
    private String nickname = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;
    private Context context;

    public NicknameDialog(Context context, int theme, String nickname, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.nickname = nickname;
        this.listener = listener;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_name_cancel_btn:
                listener.onClick(v);
                nameInput.setText("");
                break;
            case R.id.change_name_confirm_btn:
                // The watcher keeps typed text within 14 units, hence at most 14 chars. The
                // 20-char test therefore only matters for a longer initial nickname left unedited,
                // since that text is set before the watcher is attached.
                if (nameInput.getText().toString() == null || nameInput.getText().toString().length() == 0) {
                    ToastUtil.showToastWithDuration(context, R.string.error_nikename_change, 0);
                } else if (nameInput.getText().toString().length() <= 20) {
                    // Stored before the callback so that getNickname returns the new value inside
                    // the listener.
                    nickname = nameInput.getText().toString();
                    listener.onClick(v);
                }
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_nikename_change);
        confirmButton = (Button) this.findViewById(R.id.change_name_confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.change_name_cancel_btn);
        cancelButton.setOnClickListener(this);
        nameInput = (EditText) this.findViewById(R.id.input_nikename);
        if (nickname != null) {
            nameInput.setText(nickname);
            nameInput.setSelection(nickname.length());
        }
        nameInput.addTextChangedListener(new NicknameLengthWatcher(this));
    }
}
