/*
 * Switches one device through the activity's sbox client. When the client exists and finds the
 * device by id, its controller gets the flag as a switch command, then message 301 goes to
 * mainHandler and the status is reloaded. A null client, device or controller makes it do nothing.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.control.DevicesController;

class ApplianceUpdateTask
  implements Runnable
{
  final ApplianceListActivity activity;
  private final String deviceId;
  private final boolean flag;

  ApplianceUpdateTask(ApplianceListActivity applianceListActivity, String paramString, boolean paramBoolean)
  {
    this.activity = applianceListActivity;
    this.deviceId = paramString;
    this.flag = paramBoolean;
  }

  public void run()
  {
    if ((this.activity.sboxClient != null) && (this.activity.sboxClient.findDevice(this.deviceId) != null))
    {
      DevicesController localDevicesController = (DevicesController)this.activity.sboxClient.findDevice(this.deviceId).controller;
      if (localDevicesController != null)
      {
        localDevicesController.sendSwitch(this.flag, true);
        this.activity.mainHandler.sendEmptyMessage(301);
        this.activity.reloadStatus();
      }
    }
  }
}
