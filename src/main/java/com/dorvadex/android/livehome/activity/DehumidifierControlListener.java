/*
 * Reacts to the humidity dial. While the activity is busy, a new value is parked; with no network,
 * an error dialog is shown; otherwise the value is sent. A reset sends the value as a text message
 * instead.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;

import com.dorvadex.android.livehome.data.ValueListener;
import com.dorvadex.android.livehome.network.WifiHelper;

class DehumidifierControlListener implements ValueListener
{
    final DehumidifierSettingActivity activity;

    DehumidifierControlListener(DehumidifierSettingActivity dehumidifiersettingactivity)
    {
        activity = dehumidifiersettingactivity;
    }

    public void onValueChanged(int i)
    {
        if(activity.handleBusyState())
        {
            activity.pendingView = activity.humidityDial;
            activity.defaultHumidity = i;
            return;
        }
        // The error shows only when mobile data is off and either Wi-Fi is down or there is no
        // appliance in "NOWIFI" state. For example, Wi-Fi down with mobile up still sends.
        if((DehumidifierSettingActivity.appliance == null && activity.networkState.equals("NOWIFI") || !WifiHelper.getInstance((Context) null).isWifiNetworkConnected()) && !WifiHelper.getInstance((Context) null).isMobileConnected())
        {
            activity.showNetworkErrorDialog();
            return;
        } else
        {
            activity.sendHumidityMessage(i);
            return;
        }
    }

    public void onValueReset(int i)
    {
        activity.sendHumidityTextMessage(i);
    }
}
