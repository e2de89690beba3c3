package com.dorvadex.android.livehome.activity;

class AirconStatusTask implements Runnable {
        final MobileAirconSettingActivity activity;
        private final boolean enabled;
        AirconStatusTask(MobileAirconSettingActivity mobileairconsettingactivity, boolean flag) {
            activity = mobileairconsettingactivity;
            enabled = flag;
        }

        public void run()
        {
            if(activity.controlBinder != null)
            {
                activity.applianceBinder = activity.controlBinder.getAppliance(activity.applianceId);
            }
            if(activity.applianceBinder != null && activity.applianceBinder.controller != null)
            {
                activity.applianceBinder.controller.setEnabled("aircon", enabled);
            }
        }
    }
