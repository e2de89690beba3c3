/*
 * Calls remoteSender.changeNickName with the activity's applianceId, nickName and lastNickName.
 * Only when that returns true does it send empty message 47 to messageHandler; any Throwable is
 * printed and dropped.
 */
package com.dorvadex.android.livehome.activity;

class StatusCheckTask implements Runnable
{
  final ThreadLauncher starter;

  StatusCheckTask(ThreadLauncher launcher)
  {
    this.starter = launcher;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.starter.owner.activity.remoteSender.changeNickName(this.starter.owner.activity.applianceId, this.starter.owner.activity.nickName, this.starter.owner.activity.lastNickName))
        this.starter.owner.activity.messageHandler.sendEmptyMessage(47);
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
