package com.dorvadex.android.livehome.activity;

import android.view.View;

/**
 * Shows the clear image beside the password while the field has focus and text.
 */
class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.passwordEdit.getText().length() > 0)
            activity.passwordImage.setVisibility(View.VISIBLE);
        else
            activity.passwordImage.setVisibility(View.GONE);
    }
}
