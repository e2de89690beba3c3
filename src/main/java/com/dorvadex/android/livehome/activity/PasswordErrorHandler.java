/*
 * Turns validation result codes from the personal-info screen into toasts. Codes 2 to 6 each show
 * one message: former password, new password, confirmation, password mismatch, user email. Any
 * other code is ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class PasswordErrorHandler extends Handler {
    final PersonInfoActivity activity;

    PasswordErrorHandler(PersonInfoActivity paramPersonInfoActivity) {
        this.activity = paramPersonInfoActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {

        // Built without a looper argument, this handler runs messages on its creating thread's
        // looper, so worker threads post codes here.
        switch (paramMessage.what) {
            case 2:
                ToastUtil.show(activity, R.string.error_invalid_formerly_password);
                return;
            case 3:
                ToastUtil.show(activity, R.string.error_invalid_new_password);
                return;
            case 4:
                ToastUtil.show(activity, R.string.error_invalid_confirm_password);
                return;
            case 5:
                ToastUtil.show(activity, R.string.error_password_match);
                return;
            case 6:
                ToastUtil.show(activity, R.string.error_invalid_user_email);
                return;
        }

    }
}
