/*
 * Starts a new thread running RemoteSyncTask, so code 28 of the handler reaches the upload through
 * two thread starts.
 */
package com.dorvadex.android.livehome.activity;

class SyncThreadStarter implements Runnable
{

    final MobileAirconMessageHandler handler;

    SyncThreadStarter(MobileAirconMessageHandler mobileairconmessagehandler)
    {
        handler = mobileairconmessagehandler;
    }

    @Override
    public void run()
    {
        Thread syncThread = new Thread(new RemoteSyncTask(this));
        syncThread.start();
    }
}
