/*
 * Worker task that sends a purify power command carrying the enabled flag to the current
 * appliance. It first reloads the activity's status reporter from the appliance manager. With no
 * reporter or no controller, nothing is sent and no error is reported.
 */
package com.dorvadex.android.livehome.activity;

class PurifyCommandTask
        implements Runnable
{
    final PurifySettingActivity activity;
    private final boolean enabled;

    PurifyCommandTask(PurifySettingActivity paramPurifySettingActivity, boolean paramBoolean)
    {
        this.activity = paramPurifySettingActivity;
        this.enabled = paramBoolean;
    }

    @Override
    public void run()
    {
        if (activity.applianceManager != null)
            activity.statusReporter = activity.applianceManager.getStatusReporter(activity.applianceId);
        if ((activity.statusReporter != null) && (activity.statusReporter.controller != null))
            activity.statusReporter.controller.sendPower("purify", this.enabled);
    }
}
