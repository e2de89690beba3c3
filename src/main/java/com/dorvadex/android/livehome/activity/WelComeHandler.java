/*
 * Waits on the welcome screen for appliance messages. Each message looks up the appliance by its
 * id, and a command event (code 128) for an identified appliance opens that type's control screen
 * and closes this one. After every message, whatever its code, the time is recorded, and once 15
 * seconds have passed since startTime the screen shows an error toast and closes.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.util.AddressUtil;
import com.dorvadex.android.livehome.util.ToastUtil;

class WelComeHandler extends Handler {
    final WelCome welcomeActivity;

    WelComeHandler(WelCome welcome) {
        this.welcomeActivity = welcome;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String strAppID = bundle.getString("appliance_id");
        String strAddress = bundle.getString("appliance_address");
        int nDeviceAddress = 0;
        ApplianceInfo applianceControl = null;
        if (this.welcomeActivity.deviceService != null) {
            applianceControl = this.welcomeActivity.deviceService.findAppliance(strAppID);
        }
        switch (msg.what) {
            case 128:
                // A deviceType of 0 counts as not yet identified, so no screen is opened for it.
                if (applianceControl != null && applianceControl.deviceType != 0) {
                    // running is cleared as soon as an identified appliance reports, even when no
                    // screen turns out to exist for its type.
                    this.welcomeActivity.running = false;
                    nDeviceAddress = applianceControl.address;
                    String atCmdresult = bundle.getString("appliance_cmd");
                    Log.i("cmdresult", "cmdresult:" + atCmdresult);
                    String atResult = bundle.getString("appliance_result");
                    String atErrorNo = bundle.getString("appliance_errorno");
                    if (!TextUtils.isEmpty(atCmdresult)) {
                        Log.v("WelCome", String.valueOf(strAppID) + " - " + strAddress + " , " + "atCmd = " + atCmdresult + " , " + "atResult = " + atResult + " , " + "atErrorNo = " + atErrorNo + "\n");
                    }
                    Log.v("WelCome", "applianceControl.deviceType:" + applianceControl.deviceType);
                    String strClassname = this.welcomeActivity.typeToName(applianceControl.deviceType);
                    // An empty class name means typeToName has no screen for this type; the activity
                    // stays open and waits.
                    if (!TextUtils.isEmpty(strClassname)) {
                        // The screen is opened with fixed arguments: 0, the string "2", null, and
                        // the address returned by AddressUtil.fixedIp.
                        this.welcomeActivity.openApplianceActivity(0, strAppID, "2", null, AddressUtil.fixedIp("192.168.1.10"), strClassname);
                        this.welcomeActivity.finish();
                    }
                }
                break;
        }
        this.welcomeActivity.lastUpdateTime = System.currentTimeMillis();
        // Example: with startTime 1000, a message at 16500 gives 15500 ms, which is at least
        // 15000, so the toast shows and the activity finishes. The check also runs right after a
        // screen has been opened and finish called.
        if (this.welcomeActivity.lastUpdateTime - this.welcomeActivity.startTime >= 15000L) {
            ToastUtil.showToast(this.welcomeActivity, this.welcomeActivity.getString(R.string.error_gn_list_info));
            this.welcomeActivity.finish();
        }
    }
}
