/*
 * A rename dialog that pre-fills the current name and validates the text when confirm is pressed.
 * Typing is bounded by a 20-char filter and by ByteLengthWatcher's 10-unit width limit. An
 * accepted name replaces the stored one before the caller's listener is notified, so the listener
 * can read it through getName. A rejected name shows a toast and puts the old name back.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.Validator;

public class ChangeNameDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Package-visible so ByteLengthWatcher can read it; null until onCreate runs.
     */
    EditText nameInput = null;
    private String name = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    private android.view.View.OnClickListener listener = null;
    private Context context;

    public ChangeNameDialog(Context context, int theme, String name, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_name_cancel_btn:
                // Cancel notifies the listener first and then empties the box; the stored name is
                // left as it was.
                listener.onClick(v);
                nameInput.setText("");
                break;
            case R.id.change_name_confirm_btn:
                String newname = nameInput.getText().toString();
                // Checks run in order: empty, then over 10 chars and alphanumeric, then over 5
                // chars and Chinese. Example: 'abcdefghijk' is 11 chars, so if Validator accepts
                // it as alphanumeric it is refused and the field is reset.
                if (!"".equals(newname)) {
                    if (newname.length() > 10 && Validator.isAlphanumeric(newname)) {
                        Toast.makeText(context, context.getString(R.string.error_long_user_name), Toast.LENGTH_SHORT).show();
                        nameInput.setText(name);
                    } else if (newname.length() > 5 && Validator.isChinese(newname)) {
                        Toast.makeText(context, context.getString(R.string.error_long_chinese_user_name), Toast.LENGTH_SHORT).show();
                        nameInput.setText(name);
                    } else {
                        name = newname;
                        listener.onClick(v);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_illegal_characters), Toast.LENGTH_SHORT).show();
                    nameInput.setText(name);
                }

                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_customname_change);
        confirmButton = (Button) this.findViewById(R.id.change_name_confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.change_name_cancel_btn);
        cancelButton.setOnClickListener(this);
        nameInput = (EditText) this.findViewById(R.id.input_nikename);
        // Every char costs at least one width unit, so the watcher's 10-unit cap is always tighter
        // than this 20-char filter while typing.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The text is set before the watcher is attached, so the watcher does not trim the initial
        // name.
        nameInput.setText(name);
        nameInput.addTextChangedListener(new ByteLengthWatcher(this));
    }
}
