/*
 * Background loop for the off timer: while the static airconControl and the activity's
 * offTimerThread are both non-null, it ticks once a second and periodically posts message 902 to
 * the main handler with the chosen hour and minute. Clearing either field stops the loop within
 * about a second.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class TimerOffCountdown implements Runnable {
        final MobileAirconSettingActivity activity;
        private final int hour;
        private final int minute;
        TimerOffCountdown(MobileAirconSettingActivity mobileairconsettingactivity, int i, int j) {
            activity = mobileairconsettingactivity;
            hour = i;
            minute = j;
        }

        public void run()
        {
            // Posts the timer-off message right away and then once every 60 seconds
            int countTime = 1;
            while(MobileAirconSettingActivity.airconControl != null && activity.offTimerThread != null) 
            {
                countTime--;
                // Starting at 1, the first pass drops to 0, logs and sends; after the reset to 60
                // it counts 59 down to 0, logging at 50, 40, 30, 20, 10 and 0, so one send happens
                // per 60 passes.
                if(countTime % 10 == 0)
                {
                    Log.v("timeoff", (new StringBuilder()).append("countTime : ").append(countTime).toString());
                }
                if(countTime <= 0)
                {
                    countTime = 60;
                    Message message = new Message();
                    message.what = 902;
                    Bundle bundle = new Bundle();
                    bundle.putInt("timer_hour", hour);
                    bundle.putInt("timer_minuter", minute);
                    message.setData(bundle);
                    activity.mainHandler.sendMessage(message);
                }
                try
                {
                    // An interrupt only cuts this sleep short; the loop runs on until a field
                    // check fails.
                    Thread.sleep(1000L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
        }


    }
