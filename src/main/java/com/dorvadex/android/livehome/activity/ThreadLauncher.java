/*
 * When run, starts a new thread for a StatusCheckTask, so its remote call runs off the caller's
 * thread.
 */
package com.dorvadex.android.livehome.activity;

class ThreadLauncher implements Runnable
{
  final AirconSettingHandler owner;

  ThreadLauncher(AirconSettingHandler handler)
  {
    this.owner = handler;
  }

  @Override
  public void run()
  {
    new Thread(new StatusCheckTask(this)).start();
  }
}
