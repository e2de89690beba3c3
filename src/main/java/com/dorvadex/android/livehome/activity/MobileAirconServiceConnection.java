/*
 * Stores the bound service in MobileAirconSettingActivity. Setting controlBinder is one of the two
 * conditions MobileAirconInitTask waits on before it connects the appliance. Disconnecting clears
 * serviceBound and boxService but leaves controlBinder set.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;

class MobileAirconServiceConnection
        implements ServiceConnection {
    final MobileAirconSettingActivity activity;

    MobileAirconServiceConnection(MobileAirconSettingActivity paramMobileAirconSettingActivity) {
        this.activity = paramMobileAirconSettingActivity;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        activity.serviceBound = true;
        // The cast holds because the service hands out an ApplianceControlBinder; any other binder
        // would throw here.
        activity.controlBinder = ((ApplianceControlBinder) paramIBinder);
        activity.boxService = activity.controlBinder.getService();
        Log.d("MobileAirconSettingActivity", "(ApplianceControlBinder) service aircon");
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        activity.serviceBound = false;
        activity.boxService = null;
    }
}
