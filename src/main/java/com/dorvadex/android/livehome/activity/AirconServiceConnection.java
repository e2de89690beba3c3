/*
 * Connects the Android service binding to AirconSettingActivity. On connect it stores the
 * ApplianceControlBinder and its service on the activity and sets exitFlag; on disconnect it
 * clears exitFlag and the service.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class AirconServiceConnection implements ServiceConnection
{
  final AirconSettingActivity activity;

  AirconServiceConnection(AirconSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.activity.exitFlag = true;
    // The cast throws ClassCastException if the bound service hands back any other binder type.
    this.activity.applianceControl = (ApplianceControlBinder)binder;
    this.activity.applianceService = this.activity.applianceControl.getService();
    Log.d("AirconSettingActivity", "(ApplianceControlBinder) service aircon");
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    this.activity.exitFlag = false;
    this.activity.applianceService = null;
  }
}
