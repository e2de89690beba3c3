/*
 * Background login check for the home screen. Unless the user came offline from login, the session
 * goes offline when neither Wi-Fi nor mobile is available, or when the portal host fails both a
 * reachability and a port probe. It then enables refreshing and starts the device service. If
 * still online, it logs in with stored credentials and queues follow-up messages. Any offline
 * outcome, including a failed login, sends the user back to the login screen.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;

class LoginCheckTask
    implements Runnable
{

    final HomeActivity activity;

    LoginCheckTask(HomeActivity homeactivity)
    {
        activity = homeactivity;
    }

    public void run()
    {
        if(!activity.offlineFromLogin)
        {
            try
            {
                URL url = new URL("http://portal-server.example:6819/PortalServer/Server");
                String s = url.getHost();
                int i = url.getPort();
                // Uses isWifiEnabled rather than a connection check, so Wi-Fi that is switched on
                // but not joined counts as available.
                if(!WifiHelper.getInstance((Context) null).isWifiEnabled() && !WifiHelper.getInstance((Context) null).isMobileConnected())
                {
                    activity.offlineMode = true;
                } else
                {
                    // Offline only when both probes fail; either one succeeding keeps the online
                    // path. Each probe is passed 3000.
                    if (!ToastUtil.isHostReachable(s, 3000) && !ToastUtil.isPortReachable(s, i, 3000))
                    {
                        activity.offlineMode = true;
                    }
                }
            }
            catch(MalformedURLException malformedurlexception)
            {
                malformedurlexception.printStackTrace();
            }
        }
        activity.refreshEnabled = true;
        activity.shouldRefresh = true;
        activity.startDeviceService();
        if(!activity.offlineMode)
        {
            PreferenceStore preferencestore = new PreferenceStore(activity);
            try
            {
                activity.serverApi = UserSession.init(preferencestore.getUserLoginName(), preferencestore.getUserLoginPassword(), "http://portal-server.example:6819/PortalServer/Server");
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
                // A null message becomes empty so the indexOf checks cannot throw. A message that
                // matches neither check sends no error text but still sets offline.
                String message = throwable.getMessage() == null ? "" : throwable.getMessage();
                if(message.indexOf("Unable to resolve host") >= 0)
                {
                    activity.sendErrorMessage(activity.getString(R.string.loginfail_string));
                } else
                if(message.indexOf(activity.getString(R.string.login_fail)) >= 0)
                {
                    String s1 = activity.getResources().getString(R.string.login_password_error);
                    activity.sendErrorMessage(s1);
                }
                activity.offlineMode = true;
            }
            // Messages 7 and 13 are queued at 1000 and 1500 ms even when login threw and
            // offlineMode is now set.
            activity.messageHandler.sendEmptyMessageDelayed(7, 1000L);
            activity.messageHandler.sendEmptyMessageDelayed(13, 1500L);
        }
        if(activity.offlineMode)
        {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.loginState.setLoggedIn(false);
            activity.startActivity(intent);
            activity.finish();
        } else
        {
            activity.messageHandler.sendEmptyMessage(10);
        }
    }
}
