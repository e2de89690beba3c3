/*
 * Saves edits from the personal-info screen and reports the result as messages to the activity's
 * handler. It checks the mobile email first. Then it either validates and saves the password
 * fields or updates only the email. It posts code 0 on success and passes any exception text to
 * sendError.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.Validator;

class UserInfoSaveTask
        implements Runnable {
    final PersonInfoActivity activity;
    private final String email;
    private final String name;
    private final String password;

    UserInfoSaveTask(PersonInfoActivity paramPersonInfoActivity, String paramString1, String paramString2, String paramString3) {
        this.activity = paramPersonInfoActivity;
        this.name = paramString1;
        this.password = paramString2;
        this.email = paramString3;
    }

    @Override
    public void run() {
        boolean bool = Validator.isEmail(activity.mobileEmailText);
        // A failed check returns without posting any result.
        if (activity.checkEmail(activity.mobileEmailText) != true) {
            return;
        }

        UserSession localUserSession1 = UserSession.getInstance();
        try {
            if (activity.passwordMode == true) {
                if (activity.checkPasswords(name, password, email) != true) {
                    return;
                }
                localUserSession1.updateUserInfo("$",activity.mobileEmailText,name,password,email);
            } else {
                // An unchanged, valid email counts as success and skips the server call.
                if ((bool == true) && (activity.mobileEmailText.equals(localUserSession1.getEmail()))) {
                    Message.obtain(activity.handler, 0).sendToTarget();
                    return;
                }

                // The current password is kept, and empty strings go for the two remaining fields.
                localUserSession1.updateUserInfo("$",activity.mobileEmailText,localUserSession1.getPassword(),"","");
            }
        } catch (Throwable localThrowable) {
            activity.sendError(localThrowable.getMessage());
            return;
        }
        Message.obtain(activity.handler, 0).sendToTarget();
    }
}
