/*
 * Started on codes 1 and 28, this task only starts a new thread running PurifyUpdateInfoTask,
 * which reaches the activity through it.
 */
package com.dorvadex.android.livehome.activity;

class PurifyRetryTask
        implements Runnable
{
    final PurifyMessageHandler handler;

    PurifyRetryTask(PurifyMessageHandler paramPurifyMessageHandler)
    {
        this.handler = paramPurifyMessageHandler;
    }

    @Override
    public void run()
    {
        new Thread(new PurifyUpdateInfoTask(this)).start();
    }
}
