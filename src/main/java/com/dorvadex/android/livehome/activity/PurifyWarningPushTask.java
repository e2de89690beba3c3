/*
 * Background loop that runs while the shared purifyController exists and reports the appliance's
 * nine warning statuses to the server about once a minute. Each round reads the controller, logs
 * whether any warning is set, and sends one self-test report per status through connectionInfo. It
 * exits once the message handler clears the controller.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.aircleaner.AirCleanerController;

class PurifyWarningPushTask
        implements Runnable
{
    final PurifyMessageHandler handler;

    PurifyWarningPushTask(PurifyMessageHandler paramPurifyMessageHandler)
    {
        this.handler = paramPurifyMessageHandler;
    }

    @Override
    public void run()
    {
        // The counter starts at 1, so the first pass drops it to 0 and reports at once. After each
        // report it is set to 60, so with 1-second sleeps the next report comes 60 passes later.
        int i = 1;
        while (PurifySettingActivity.purifyController != null)
        {
            i--;
            // This logs on multiples of ten, at 50, 40 and so on down to 0.
            if (i % 10 == 0)
                Log.v("Purifysetting", "count : " + i);
            if (i <= 0)
            {
                // The field is read into a local because the handler may set it to null between
                // the loop check and this read.
                AirCleanerController device = PurifySettingActivity.purifyController;
                if (device == null)
                    break;
                String str9 = device.getStatus19();
                String str8 = device.getStatus22();
                String str1 = device.getStatus12();
                String str2 = device.getStatus15();
                String str3 = device.getStatus16();
                String str4 = device.getStatus17();
                String str5 = device.getStatus18();
                String str6 = device.getStatus20();
                String str7 = device.getStatus21();
                // Only a status of exactly "1" counts as a warning; which branch logs does not
                // change what is sent below.
                if (("1".equals(str9)) || ("1".equals(str8)) || ("1".equals(str1)) || ("1".equals(str2)) || ("1".equals(str3)) || ("1".equals(str4)) || ("1".equals(str5)) || ("1".equals(str6)) || ("1".equals(str7)))
                {
                    Log.i("Purifysetting", "push warning message ...");
                }
                else
                {
                    Log.i("Purifysetting", "clean warning message ...");
                }
                try
                {
                    if (this.handler.activity.connectionInfo != null)
                    {
                        // Report ids "1" to "9" follow the order of the statuses read above, from
                        // getStatus19 first to getStatus21 last.
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "1", str9, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "2", str8, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "3", str1, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "4", str2, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "5", str3, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "6", str4, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "7", str5, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "8", str6, "");
                        this.handler.activity.connectionInfo.reportSelfTest("purify", this.handler.activity.applianceModel, this.handler.activity.applianceId, "9", str7, "");
                        Log.i("Purifysetting", "push/clean warning message succeed.");
                    }
                    // The countdown restarts even when connectionInfo is missing, so no report is
                    // tried until the next cycle.
                    i = 60;
                }
                catch (Throwable localThrowable1)
                {
                    Log.e("Purifysetting", "push/clean warning message fail!");
                    localThrowable1.printStackTrace();
                    // A failed report also waits a full cycle before the next try.
                    i = 60;
                }
            }
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
        }
        // Clearing the field lets the handler start a new loop on the next code 134.
        this.handler.activity.syncThread = null;
    }
}
