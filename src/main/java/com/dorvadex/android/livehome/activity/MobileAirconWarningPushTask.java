/*
 * Reports the controller's five warning states while the static
 * MobileAirconSettingActivity.airconControl is non-null. It polls once a second, pushing on the
 * first pass and then after every 60 passes. It exits when case 128 of the handler clears the
 * controller, and it then frees warningThread for the next start.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.parse.DeviceController;

class MobileAirconWarningPushTask implements Runnable {
	final MobileAirconMessageHandler handler;
    MobileAirconWarningPushTask(MobileAirconMessageHandler mobileairconmessagehandler) {
        handler = mobileairconmessagehandler;
    }

    @Override
    public void run() {
        // count starts at 1, so the first pass decrements it to 0 and pushes at once; each push
        // resets it to 60, so it reaches 0 again after 60 one-second sleeps.
        int count = 1;
        while(MobileAirconSettingActivity.airconControl != null) {
        	count--;
            // Logs the countdown at multiples of 10, including 0.
            if(count % 10 == 0) {
                Log.v("MobileAirconSettingActivity", "count : " + count);
            }
            if(count <= 0) {
                // The static field is read again into a local because case 128 can clear it
                // between the loop test and here; a null ends the loop.
                DeviceController device = MobileAirconSettingActivity.airconControl;
                if(device == null) {
                    break;
                }
                String filterLifeStatus;
                // Filter life is turned into the same "1"/"0" form as the four status strings. Any
                // "1" picks the push log line, but all five values are sent whichever line is
                // logged.
                if(device.isFilterLifeEnd()) {
                    filterLifeStatus = "1";
                } else {
                    filterLifeStatus = "0";
                }
                String n10StausDustNum = device.getDustStatus();
                String n10StausSmkNum = device.getSmokeStatus();
                String n10StausDryNum = device.getDryStatus();
                String n10StatusVirNum = device.getVirusStatus();
                if(filterLifeStatus.equals("1") || n10StausDustNum.equals("1") || n10StausSmkNum.equals("1") || n10StausDryNum.equals("1") || n10StatusVirNum.equals("1")) {
                    Log.i("MobileAirconSettingActivity", "push warning message ...");
                } else {
                    Log.i("MobileAirconSettingActivity", "clean warning message ...");
                }
                try {
                    if(handler.activity.selfTestReporter != null) {
                        // Codes "1" to "5" carry filter life, dust, smoke, dry and virus status in
                        // that order. Nothing is sent while selfTestReporter is null, yet count is
                        // still reset to 60.
                        handler.activity.selfTestReporter.pushWarning("airconmobile", handler.activity.applianceModel, handler.activity.applianceId, "1", filterLifeStatus, "");
                        handler.activity.selfTestReporter.pushWarning("airconmobile", handler.activity.applianceModel, handler.activity.applianceId, "2", n10StausDustNum, "");
                        handler.activity.selfTestReporter.pushWarning("airconmobile", handler.activity.applianceModel, handler.activity.applianceId, "3", n10StausSmkNum, "");
                        handler.activity.selfTestReporter.pushWarning("airconmobile", handler.activity.applianceModel, handler.activity.applianceId, "4", n10StausDryNum, "");
                        handler.activity.selfTestReporter.pushWarning("airconmobile", handler.activity.applianceModel, handler.activity.applianceId, "5", n10StatusVirNum, "");
                        Log.i("MobileAirconSettingActivity", "push/clean warning message succeed.");
                    }
                    count = 60;
                }
                catch(Throwable throwable) {
                    Log.e("MobileAirconSettingActivity", "push/clean warning message fail!");
                    throwable.printStackTrace();
                    count = 60;
                }
            }
            try {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
        // Cleared on exit so case 134 of the handler can start a new loop.
        handler.activity.warningThread = null;
    }
}
