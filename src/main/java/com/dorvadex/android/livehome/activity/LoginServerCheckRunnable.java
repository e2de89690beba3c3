package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * The server check LoginActivity starts on create. Before the first sign-in there is no session
 * to ask for the CDN relay (gotoAppliancesTab stores it then), so only the portal is checked.
 */
class LoginServerCheckRunnable implements Runnable {
    final LoginActivity activity;

    LoginServerCheckRunnable(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void run() {
        try {
            if (UserSession.getInstance() != null) {
                activity.resolveServerConfig("");
            } else if (ToastUtil.isPortReachable("smarthome.example", 6819, 3000)) {
                Message.obtain(activity.handler, 1).sendToTarget();
            } else {
                activity.sendErrorMessage(activity.getString(R.string.error_moblie_network_info));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            activity.sendErrorMessage(activity.getString(R.string.error_moblie_network_info));
        }
    }
}
