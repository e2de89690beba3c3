/*
 * Text watcher bound to one login field by its view id; as that field's text changes, it hides the
 * matching indicator image once the field is empty.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.oem.android.ecold.R;

class LoginTextWatcher implements TextWatcher
{
    final LoginActivity activity;
	private int fieldId;
    public LoginTextWatcher(LoginActivity loginactivity, int i) {
        fieldId = 0;
        activity = loginactivity;
        fieldId = i;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * The text is read back from the activity's edit view, not from charsequence; non-empty text
     * leaves the image as it is, so this watcher never makes it visible again.
     */
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Hide the field's indicator image once its text is cleared
        if(fieldId == R.id.login_username_edit)
        {
            String usernameStr = activity.usernameEdit.getText().toString();
            if(usernameStr == null || "".equals(usernameStr))
            {
                activity.usernameImage.setVisibility(View.GONE);
            }
        } else
        if(fieldId == R.id.login_password_edit)
        {
            String s = activity.passwordEdit.getText().toString();
            if(s == null || "".equals(s))
                activity.passwordImage.setVisibility(View.GONE);
        }
    }
}
