/*
 * A timer task that calls dismissLoading on the appliance list activity when it fires.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
  final ApplianceListActivity activity;

  RefreshTask(ApplianceListActivity applianceListActivity)
  {
    this.activity = applianceListActivity;
  }

  public void run()
  {
    this.activity.dismissLoading();
  }
}
