/*
 * Opens an appliance over its own wifi. If a strict scan match for applianceId exists, it makes up
 * to ten attempts to join that network while the activity stays resumed. Once joined, it starts
 * the appliance screen in "local" mode with the gateway IP. Progress goes out as refreshHandler
 * codes: 122 at start, 125 per join attempt, 124 on success, 123 when tries run out and 106 when
 * no scan match is found.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.network.WifiHelper;

class ApplianceScanTask implements Runnable
{
  final ApplianceListActivity activity;
  private final int index;

  ApplianceScanTask(ApplianceListActivity applianceListActivity, int paramInt)
  {
    this.activity = applianceListActivity;
    this.index = paramInt;
  }

  public void run()
  {
    if (WifiHelper.getInstance((Context) null).findScanResultStrict(this.activity.applianceId) != null)
    {
      this.activity.refreshHandler.sendEmptyMessage(122);
      int j = 10;
      // try up to ten times to join the appliance's wifi, then open it locally
      while ((j > 0) && (this.activity.isResumed))
      {
        j--;
        if (!WifiHelper.getInstance((Context) null).isApplianceWifiConnected())
        {
          this.activity.refreshHandler.sendEmptyMessage(125);
          ScanResult localScanResult = WifiHelper.getInstance((Context) null).findScanResultStrict(this.activity.applianceId);
          if (localScanResult != null)
            WifiHelper.getInstance((Context) null).connect(localScanResult);
          try
          {
            // Gives the join one second before the connection is checked again.
            Thread.sleep(1000L);
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
          continue;
        }
        String str = WifiHelper.getInstance((Context) null).getGatewayIp();
        this.activity.startApplianceActivity(this.index, this.activity.applianceId, "local", this.activity.applianceModel, str, null);
        this.activity.refreshHandler.sendEmptyMessage(124);
        // Setting j to -1 marks success, so the failure check below, which needs exactly 0, is
        // skipped.
        j = -1;
        break;
      }
      if (this.activity.controlDialog != null)
      {
        this.activity.controlDialog.dismiss();
        this.activity.controlDialog = null;
      }
      // j is 0 only when all ten passes ran without a connection. If the activity stopped being
      // resumed early, j stays above 0 and no error code is sent.
      if (j == 0)
      {
        this.activity.refreshHandler.sendEmptyMessage(123);
        Log.d("ApplianceListActivity", "=====scanResult error on appliance==========");
      }
      this.activity.dismissLoading();
    }
    else
    {
      this.activity.refreshHandler.sendEmptyMessage(106);
    }
    // Cleared on both paths, whether or not the appliance was found.
    this.activity.controlThread = null;
  }
}
