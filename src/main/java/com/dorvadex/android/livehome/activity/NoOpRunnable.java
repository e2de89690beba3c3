/*
 * Runnable that holds a reference to the aircon setting activity and does nothing when run.
 */
package com.dorvadex.android.livehome.activity;

class NoOpRunnable implements Runnable {
       final MobileAirconSettingActivity activity;
       NoOpRunnable(MobileAirconSettingActivity mobileairconsettingactivity) {
           activity = mobileairconsettingactivity;
       }
       public void run()
       {
       }
   }
