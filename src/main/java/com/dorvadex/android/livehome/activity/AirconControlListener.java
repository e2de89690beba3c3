/*
 * Turns dial count events from the aircon settings screen into temperature commands. A changed
 * count is kept on the activity when the expert dialog appears, answered with a network error
 * dialog when no usable connection exists, and sent otherwise. A reset count only refreshes the
 * shown value.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;

import com.dorvadex.android.livehome.data.CountListener;
import com.dorvadex.android.livehome.network.WifiHelper;

class AirconControlListener
        implements CountListener {
    final MobileAirconSettingActivity activity;

    AirconControlListener(MobileAirconSettingActivity paramMobileAirconSettingActivity) {
        this.activity = paramMobileAirconSettingActivity;
    }

    @Override
    public void onCountChanged(int paramInt) {
        // While this dialog is shown nothing is sent; the dial and value are stored on the
        // activity instead.
        if (activity.showExpertDialogIfNeeded()) {
            activity.pendingButton = activity.temperatureDial;
            activity.defaultTemperature = paramInt;
            return;
        }
        // The error shows only when mobile data is also off, and either Wi-Fi is down or there is
        // no control object while networkState is "NOWIFI".
        if ((((MobileAirconSettingActivity.airconControl == null) && (activity.networkState.equals("NOWIFI")))
                || (!WifiHelper.getInstance((Context) null).isWifiNetworkConnected()))
                && (!WifiHelper.getInstance((Context) null).isMobileConnected()) && (!WifiHelper.getInstance((Context) null).isMobileConnected())) {
            activity.showNetworkErrorDialog();
            return;
        }
        activity.sendTemperatureMessage(paramInt);
    }

    @Override
    public void onCountReset(int paramInt) {
        activity.updateTemperatureDisplay(paramInt);
    }
}
