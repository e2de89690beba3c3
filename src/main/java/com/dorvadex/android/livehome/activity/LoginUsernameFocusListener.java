package com.dorvadex.android.livehome.activity;

import android.view.View;

/**
 * Shows the clear image beside the user name while the field has focus and text.
 */
class LoginUsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginUsernameFocusListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.usernameEdit.getText().length() > 0)
            activity.usernameImage.setVisibility(View.VISIBLE);
        else
            activity.usernameImage.setVisibility(View.GONE);
    }
}
