package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * What 0 shows "errorInfo" and gives the login button back; 1 comes once the server config is
 * stored; 4 when the login button does not read login_mode_ap; 300 when Wi-Fi was lost.
 */
class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.dismissLoadingDialog();
            ToastUtil.show(activity, msg.getData().getString("errorInfo"));
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            break;
        case 1:
            activity.serverChecked = true;
            activity.dismissLoadingDialog();
            break;
        case 4:
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            break;
        case 300:
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.showNetworkErrorDialog();
            break;
        }
    }
}
