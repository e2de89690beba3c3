/*
 * Acts on the result of a personal-info save. Code 0 stores the original mobile email on the user
 * store, shows a success toast and closes the activity. Code 7 shows the server's error text, and
 * all other codes are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class PersonInfoUpdateHandler extends Handler {
    final PersonInfoActivity activity;

    PersonInfoUpdateHandler(PersonInfoActivity paramPersonInfoActivity) {
        this.activity = paramPersonInfoActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 0:
                activity.userInfoStore.updateAccount(activity.originalMobileEmail);
                ToastUtil.show(activity, R.string.success_modify_user);
                activity.finish();
                return;
            case 7:
                // With no "register_error" entry, no message is shown at all.
                String str = paramMessage.getData().getString("register_error");
                if (str != null) {
                    ToastUtil.show(activity, str);
                }
        }
    }
}
