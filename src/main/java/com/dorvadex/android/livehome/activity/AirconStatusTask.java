/*
 * Runnable that refreshes the activity's cached appliance from controlBinder when one is bound,
 * then enables or disables the appliance's "aircon" feature through its controller.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.appliance.ApplianceInfo;

class AirconStatusTask implements Runnable {
        final MobileAirconSettingActivity activity;
        private final boolean enabled;
        AirconStatusTask(MobileAirconSettingActivity mobileairconsettingactivity, boolean flag) {
            activity = mobileairconsettingactivity;
            enabled = flag;
        }

        public void run()
        {
            // A copy: the screen's handler clears the field on the main thread before each message.
            ApplianceInfo binder = activity.applianceBinder;
            if(activity.controlBinder != null)
            {
                // Without a controlBinder the cached applianceBinder is used unchanged; with one,
                // a fresh lookup by applianceId replaces both the local copy and the field.
                binder = activity.applianceBinder = activity.controlBinder.getAppliance(activity.applianceId);
            }
            // A null appliance or controller drops the request with no error.
            if(binder != null && binder.controller != null)
            {
                binder.controller.setEnabled("aircon", enabled);
            }
        }
    }
