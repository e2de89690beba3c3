package com.dorvadex.android.livehome.activity;

/**
 * Shows the clear image beside the password while the field has focus and text.
 */
class LoginPasswordFocusListener extends LoginUsernameFocusListener {

    LoginPasswordFocusListener(LoginActivity loginactivity) {
        super(loginactivity.passwordImage);
    }
}
