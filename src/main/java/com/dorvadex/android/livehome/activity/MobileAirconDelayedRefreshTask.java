/*
 * A TimerTask that calls dismissLoading on the handler's activity; KTSET handling schedules it so
 * the loading indicator stays up for at least one second.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class MobileAirconDelayedRefreshTask extends TimerTask
{

    final MobileAirconMessageHandler handler;

    MobileAirconDelayedRefreshTask(MobileAirconMessageHandler mobileairconmessagehandler)
    {
        handler = mobileairconmessagehandler;
    }

    @Override
    public void run()
    {
        handler.activity.dismissLoading();
    }
}
