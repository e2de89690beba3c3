/*
 * Binds the appliance id, name and airconStatus through the server session. When the call returns
 * true, it posts code 47, which PurifyMessageHandler answers with the update-succeeded toast.
 */
package com.dorvadex.android.livehome.activity;

class PurifyUpdateInfoTask
        implements Runnable
{
    final PurifyRetryTask retryTask;

    PurifyUpdateInfoTask(PurifyRetryTask paramPurifyRetryTask)
    {
        this.retryTask = paramPurifyRetryTask;
    }

    @Override
    public void run()
    {
        try
        {
            boolean bool = this.retryTask.handler.activity.deviceSession.bindProduct(this.retryTask.handler.activity.applianceId, this.retryTask.handler.activity.applianceName, this.retryTask.handler.activity.airconStatus);
            if (bool == true)
                this.retryTask.handler.activity.uiHandler.sendEmptyMessage(47);
        }
        catch (Throwable localThrowable)
        {
            // A false result or any exception ends the task without a message, including when no
            // session has been opened yet.
            localThrowable.printStackTrace();
        }
    }
}
