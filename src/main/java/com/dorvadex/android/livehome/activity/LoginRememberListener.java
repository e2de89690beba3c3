/*
 * Checkbox listener: checking the watched box also checks the activity's remember-password box;
 * unchecking it changes nothing, so that box stays as it was.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.CompoundButton;

class LoginRememberListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;
    LoginRememberListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
            activity.rememberPasswordCheckBox.setChecked(true);
    }
}
