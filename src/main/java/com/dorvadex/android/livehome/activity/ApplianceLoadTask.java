/*
 * Background setup for the aircon screen: it opens a portal user session from the stored user name
 * and password, and in remote mode fetches the device's preCode and parses it into the function
 * list. Any failure in that part is caught and printed, and then the self-test reporter is created
 * if it does not exist yet.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;

class ApplianceLoadTask implements Runnable {
        final MobileAirconSettingActivity activity;
        ApplianceLoadTask(MobileAirconSettingActivity mobileairconsettingactivity) {
            activity = mobileairconsettingactivity;
        }

        public void run()
        {
            try
            {
                activity.remoteSender = UserSession.init(activity.appDataStore.getUserName(), activity.appDataStore.getPassword(), "http://smarthome.example:6819/PortalServer/Server");
                // Outside remote mode only the session is opened; preCode and functionList keep
                // their earlier values.
                if(activity.remoteMode)
                {
                    activity.preCode = activity.remoteSender.getPreCode(activity.deviceKey);
                    activity.functionList = ApplianceParser.parseFunctions(activity.preCode);
                    Log.d("MobileAirconSettingActivity", (new StringBuilder()).append("Get appliances function from server : ").append(activity.functionList).append(",preCode = ").append(activity.preCode).toString());
                }
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
            
            // This sits after the try block, so the reporter is set up even when the session or
            // the function fetch failed.
            if(activity.selfTestReporter == null)
            {
                activity.selfTestReporter = new SelfTestReporter(activity.appDataStore.getUserName(), activity.appDataStore.getUserName());
            }
        }
    }
