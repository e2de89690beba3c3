/*
 * Blocking connect routine for PurifySettingActivity. It waits until the appliance manager and its
 * device info exist, then installs the UI handler and resets pendingMode to 0. Next it connects
 * through the smart box or straight to the appliance, and it may then request a refresh.
 */
package com.dorvadex.android.livehome.activity;

class PurifyConnectTask
        implements Runnable
{
    final PurifySettingActivity activity;

    PurifyConnectTask(PurifySettingActivity paramPurifySettingActivity)
    {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void run()
    {
        // Polls every 500 ms with no time limit, so this must run off the UI thread; an interrupt
        // is only printed and the wait goes on.
        while ((this.activity.applianceManager == null) || (this.activity.applianceManager.getService().getDeviceInfo() == null))
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
        // The handler goes in first: a box answers the handshake while the session opens.
        if (this.activity.applianceManager != null)
            this.activity.applianceManager.setHandler(this.activity.uiHandler);
        if (this.activity.applianceManager != null)
        {
            // PurifyMessageHandler raises pendingMode on each successful WHO reply and sends the
            // box command only at 1, so every connect restarts that count.
            this.activity.pendingMode = 0;
            if (this.activity.isFromBox == true)
            {
                if (this.activity.boxIp != null)
                {
                    // Box connections use port "9988" with mode 1, and direct ones use "8888" with
                    // mode 2. With no address, both fall back to null, null, 0.
                    this.activity.applianceManager.connect(this.activity.boxIp, "9988", 1, false, 24, 1, this.activity.applianceId);
                }
                else
                {
                    this.activity.applianceManager.connect(null, null, 0, false, 24, 1, this.activity.applianceId);
                }
            }
            else
            {
                this.activity.statusReporter = this.activity.applianceManager.getStatusReporter(this.activity.applianceId);
                if (this.activity.statusReporter != null)
                    this.activity.applianceIp = this.activity.statusReporter.ip;
                if (this.activity.applianceIp != null)
                {
                    this.activity.applianceManager.connect(this.activity.applianceIp, "8888", 2, false, 24, 1, this.activity.applianceId);
                }
                else
                {
                    this.activity.applianceManager.connect(null, null, 0, false, 24, 1, this.activity.applianceId);
                }
            }
        }
        // A direct connection always refreshes. A box connection refreshes only after the activity
        // was paused, and clearing the flag makes the next box connect skip it.
        if ((this.activity.applianceManager != null) && ((this.activity.isFromBox != true) || (this.activity.wasPaused != false)))
        {
            this.activity.wasPaused = false;
            this.activity.applianceManager.refresh();
        }
    }
}
