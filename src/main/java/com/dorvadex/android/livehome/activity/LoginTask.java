/*
 * Background login: it discards any existing user session, opens a new one with the given
 * credentials, copies the account and any non-empty mobile and email into the login config, and
 * moves on to the appliances tab. On failure it picks a message from the exception text and the
 * Wi-Fi state and hands it to the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.network.WifiHelper;

class LoginTask implements Runnable {
    final LoginActivity activity;
    private final String username;
    private final String password;
    LoginTask(LoginActivity loginactivity, String s, String s1) {
        activity = loginactivity;
        username = s;
        password = s1;
    }

    public void run() {
        try {
            UserSession usersession;
            // Drop any previous session before logging in again
            if(UserSession.getInstance() != null)
                UserSession.getInstance().clear();

            usersession = UserSession.init(username, password, "http://smarthome.example:6819/PortalServer/Server");

            // The account comes from the activity's userInfo, not the new session; a blank mobile
            // or email leaves the stored value unchanged.
            activity.loginConfig.setAccount(activity.userInfo.getAccount());
            if(usersession.getMobile() != null && !"".equals(usersession.getMobile()))
                activity.loginConfig.setMobile(usersession.getMobile());
            if(usersession.getEmail() != null && !"".equals(usersession.getEmail()))
                activity.loginConfig.setEmail(usersession.getEmail());
            activity.gotoAppliancesTab(usersession.getUserId());
        }
        catch(Throwable throwable)
        {
            // Some throwables carry no message, so toString supplies the text for the checks
            // below.
            String message = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
            if(message.indexOf("Unable to resolve host") >= 0)
            {
                activity.sendErrorMessage(activity.getString(R.string.loginfail_string));
                return;
            }
            // Host-resolution errors have already returned above; with Wi-Fi down only message 300
            // is posted, with no error text.
            if(!WifiHelper.getInstance((Context) null).isWifiNetworkConnected())
                activity.handler.sendEmptyMessage(300);
            else
                if(message.contains(activity.getString(R.string.empty_server_data)))
                    activity.sendErrorMessage(activity.getString(R.string.error_moblie_network_info));
            else
                    activity.sendErrorMessage(message);
        }
    }
}
