package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows the clear image beside the user name while the field has focus and text.
 */
class LoginUsernameFocusListener implements View.OnFocusChangeListener {
    private final ImageView clearImage;

    LoginUsernameFocusListener(LoginActivity loginactivity) {
        this(loginactivity.usernameImage);
    }

    LoginUsernameFocusListener(ImageView image) {
        clearImage = image;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && ((EditText) view).getText().length() > 0)
            clearImage.setVisibility(View.VISIBLE);
        else
            clearImage.setVisibility(View.GONE);
    }
}
