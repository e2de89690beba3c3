package com.dorvadex.android.livehome.activity;

import android.widget.CompoundButton;

/**
 * Auto-login needs the password, so clearing the remember-password box clears auto-login too.
 */
class LoginRememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;
    LoginRememberCheckListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(!flag)
            activity.autoLoginCheckBox.setChecked(false);
    }
}
