/*
 * A dialog button handler that stops an examination. It asks ExmineThread to stop and waits for it
 * with join, then finishes the activity with result true. This also happens when there was no
 * thread or the wait was interrupted.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class ExmineStopListener implements DialogInterface.OnClickListener
{
  final AppalianceExmineActivity activity;

  ExmineStopListener(AppalianceExmineActivity appalianceExmineActivity)
  {
    this.activity = appalianceExmineActivity;
  }

  public void onClick(DialogInterface dialogInterface, int paramInt)
  {
    if (this.activity.examineThread != null)
    {
      this.activity.examineThread.stopRunning();
      try
      {
        this.activity.examineThread.join();
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    this.activity.finishWithResult(true);
  }
}
