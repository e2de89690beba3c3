/*
 * Calls the state helper's applyData with the activity's appliance id, nickname and mode. Success
 * sends message 47 and any thrown error sends 48 to the UI handler; a false result sends nothing.
 */
package com.dorvadex.android.livehome.activity;

class ApplyDataTask implements Runnable {
    final ThreadStarterTask outer;

    ApplyDataTask(ThreadStarterTask threadstartertask)
    {
        outer = threadstartertask;
    }

    public void run() {
        try
        {
            if(outer.handler.activity.stateHelper.applyData(outer.handler.activity.applianceId, outer.handler.activity.nikeName, outer.handler.activity.mode))
            {
                outer.handler.activity.uiHandler.sendEmptyMessage(47);
            }
        }
        catch(Throwable throwable)
        {
            outer.handler.activity.uiHandler.sendEmptyMessage(48);
            throwable.printStackTrace();
        }
    }
}
