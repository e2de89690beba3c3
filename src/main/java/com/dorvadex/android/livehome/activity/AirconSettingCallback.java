/*
 * Turns temperature dial events from AirconSettingActivity into actions. A changed count is held
 * as pending, refused with a network dialog, or sent as a temperature message. A reset count is
 * passed straight to sendTemperature.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;

import com.dorvadex.android.livehome.data.CountListener;
import com.dorvadex.android.livehome.network.WifiHelper;

class AirconSettingCallback implements CountListener
{
  final AirconSettingActivity activity;

  AirconSettingCallback(AirconSettingActivity airconSettingActivity)
  {
    this.activity = airconSettingActivity;
  }

  @Override
  public void onCountChanged(int count)
  {
    if (this.activity.handleExpertExit())
    {
      this.activity.pendingButton = this.activity.temperatureDial;
      this.activity.defaultTemp = count;
    }
    else if ((((AirconSettingActivity.airconDevice == null) && (this.activity.networkState.equals("NOWIFI")))
          || (!WifiHelper.getInstance((Context) null).isWifiNetworkConnected()))
          && (!WifiHelper.getInstance((Context) null).isMobileConnected()))
    {
      // The dialog shows only when there is no mobile data and either wifi is down, or there is no
      // aircon device while the state is "NOWIFI".
      this.activity.showNetworkDialog();
    }
    else
    {
      this.activity.sendTemperatureMessage(count);
    }
  }

  @Override
  public void onCountReset(int count)
  {
    this.activity.sendTemperature(count);
  }
}
