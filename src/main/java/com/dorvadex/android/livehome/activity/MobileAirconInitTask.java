/*
 * Background start-up for MobileAirconSettingActivity. It polls every 200 ms until the binder
 * exists and its service holds a client. It then sends the service's messages to the activity's
 * main handler and resets the connect attempt count. Next it connects the appliance, either
 * remotely through remoteAddress on port 9988 or locally through the appliance's IP on port 8888.
 * Last, it may start the status poll.
 */
package com.dorvadex.android.livehome.activity;

class MobileAirconInitTask implements Runnable {
        final MobileAirconSettingActivity activity;
        MobileAirconInitTask(MobileAirconSettingActivity mobileairconsettingactivity) {
            activity = mobileairconsettingactivity;
        }

        public void run()
        {
            // Wait until the control service is ready
            while(activity.controlBinder == null || activity.controlBinder.getService().getClient() == null)
            {
                // An interrupt is only logged and the loop keeps waiting, so interrupting this
                // thread does not end the wait.
                try {
                    Thread.sleep(200L);
                } catch(InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
            }

            if(activity.controlBinder != null)
            {
                activity.controlBinder.setHandler(activity.mainHandler);
                activity.connectAttempts = 0;
                // Remote mode uses connect mode 1 with remoteAddress. Without an address, the
                // endpoint arguments are passed as null, null and 0.
                if(activity.remoteMode)
                {
                    if(activity.remoteAddress != null)
                        activity.controlBinder.connect(activity.remoteAddress, "9988", 1, false, 54, 1, activity.applianceId);
                    else
                        activity.controlBinder.connect(null, null, 0, false, 54, 1, activity.applianceId);
                } else
                {
                    // Local mode looks the appliance up by id, which the binder upper-cases. A
                    // missing record leaves applianceIp at whatever value it held before.
                    activity.applianceBinder = activity.controlBinder.getAppliance(activity.applianceId);
                    if(activity.applianceBinder != null)
                        activity.applianceIp = activity.applianceBinder.ip;
                    if(activity.applianceIp != null)
                        activity.controlBinder.connect(activity.applianceIp, "8888", 2, false, 54, 1, activity.applianceId);
                    else
                        activity.controlBinder.connect(null, null, 0, false, 54, 1, activity.applianceId);
                }
            }
            if(activity.controlBinder != null)
            {
                activity.controlBinder.setHandler(activity.mainHandler);
            }
            if(activity.controlBinder != null)
            {
                // Local mode always starts the poll. Remote mode starts it only when pendingStart
                // is set, and clears that flag first so a later run does not start it again.
                if(!activity.remoteMode || activity.pendingStart)
                {
                    activity.pendingStart = false;
                    activity.controlBinder.start();
                }
            }
        }
    }
