/*
 * Dialog button handler whose only effect is setting the login activity's dialog field to null,
 * whichever button was pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {
        final LoginActivity activity;
        LoginDialogDismissListener(LoginActivity loginactivity) {
            activity = loginactivity;
        }
        public void onClick(DialogInterface dialoginterface, int i)
        {
            activity.dialog = null;
        }
    }
