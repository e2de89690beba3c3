/*
 * Posts an empty code 45 to the purify message handler, which then updates the views and resets
 * the refresh icon.
 */
package com.dorvadex.android.livehome.activity;

class PurifyRefreshTask
        implements Runnable
{
    final PurifyMessageHandler handler;

    PurifyRefreshTask(PurifyMessageHandler paramPurifyMessageHandler)
    {
        this.handler = paramPurifyMessageHandler;
    }

    @Override
    public void run()
    {
        this.handler.sendEmptyMessage(45);
    }
}
