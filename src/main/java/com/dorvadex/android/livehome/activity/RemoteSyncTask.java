/*
 * Uploads the activity's appliance id, name and alias through remoteSender and posts code 47 to
 * mainHandler when the call returns true. A false result or any thrown error sends nothing; an
 * error is only printed.
 */
package com.dorvadex.android.livehome.activity;

class RemoteSyncTask implements Runnable
{

    final SyncThreadStarter starter;

    RemoteSyncTask(SyncThreadStarter syncthreadstarter)
    {
        starter = syncthreadstarter;
    }

    @Override
    public void run()
    {
        try
        {
            if(starter.handler.activity.remoteSender.updateApplianceInfo(starter.handler.activity.applianceId, starter.handler.activity.applianceName, starter.handler.activity.applianceAlias))
            {
               starter.handler.activity.mainHandler.sendEmptyMessage(47);
            }
            return;
        }catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
