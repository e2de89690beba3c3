/*
 * Handles device and connection messages for PurifySettingActivity on this handler's thread. Each
 * message first reloads the status reporter, then its code decides the work: refreshing views and
 * the refresh icon, starting one-shot helper threads, mapping a humidity code, or, for code 128,
 * acting on appliance command replies. Those replies drive the static purifyController and
 * pendingMode. PurifyConnectTask resets pendingMode, and PurifyWarningPushTask loops only while
 * purifyController is set, so clearing it here ends that loop.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.util.ToastUtil;

@SuppressLint({"HandlerLeak"})
class PurifyMessageHandler extends Handler {
    final PurifySettingActivity activity;

    PurifyMessageHandler(PurifySettingActivity paramPurifySettingActivity) {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        Bundle localBundle = paramMessage.getData();
        if (activity.applianceManager != null) {
            Log.d("Purifysetting", "null != applianceControlBinder");
            // The reporter is reloaded before every message, so the cases below see the one for
            // the current applianceId; with no manager, the old reporter stays.
            activity.statusReporter = activity.applianceManager.getStatusReporter(activity.applianceId);
        }
        super.handleMessage(paramMessage);
        switch (paramMessage.what) {
            case 1:
                activity.updateViewFromDevice();
                // This handler never resets workerThread, so the refresh task starts only on the
                // first code 1; that task posts code 45 back here.
                if (activity.workerThread == null) {
                    activity.workerThread = new Thread(new PurifyRefreshTask(this));
                    activity.workerThread.start();
                }
                // no break: continues into case 28
            case 28:
                // Each code 1 or 28 starts a retry thread, which starts one more thread to bind
                // the product on the server and post code 47 on success.
                new Thread(new PurifyRetryTask(this)).start();
                break;
            case 37:
                activity.updateViewFromDevice();
                // Clearing the animation stops the spinning refresh icon before its drawable is
                // reset.
                activity.refreshButton.setAnimation(null);
                activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
                break;
            case 45:
                activity.updateViewFromDevice();
                activity.refreshButton.setAnimation(null);
                activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
                break;
            case 47:
                ToastUtil.show(activity, R.string.update_info_succeed);
                break;
            case 80:
                if (localBundle != null) {
                    // Codes 22 to 30 map to 40 to 80 in steps of 5, so 22 gives 40 and 26 gives
                    // 60; any other value leaves humidity unchanged.
                    switch (localBundle.getInt("humidity")) {
                        case 22:
                            activity.setHumidityValue(40);
                            break;
                        case 23:
                            activity.setHumidityValue(45);
                            break;
                        case 24:
                            activity.setHumidityValue(50);
                            break;
                        case 25:
                            activity.setHumidityValue(55);
                            break;
                        case 26:
                            activity.setHumidityValue(60);
                            break;
                        case 27:
                            activity.setHumidityValue(65);
                            break;
                        case 28:
                            activity.setHumidityValue(70);
                            break;
                        case 29:
                            activity.setHumidityValue(75);
                            break;
                        case 30:
                            activity.setHumidityValue(80);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 128:
                // Replies are handled only while a reporter exists with a non-zero status.
                if (activity.statusReporter != null && activity.statusReporter.status != 0) {
                    String str1 = localBundle.getString("appliance_cmd");
                    String str2 = localBundle.getString("appliance_result");
                    localBundle.getString("appliance_errorno");
                    // After connect, pendingMode is 0. The first successful WHO reply drops the
                    // controller and makes it 1, which arms the box command below; a second reply
                    // makes it 2.
                    if ("WHO".equals(str1) && "SUCCEED".equals(str2)) {
                        PurifySettingActivity.purifyController = null;
                        activity.pendingMode = (1 + activity.pendingMode);
                    }
                    // A MOBILE or WIFI reply marks a pending reconnect, so initialization must be
                    // confirmed again and the next JHZD reply shows the reconnect toast.
                    if ("MOBILE".equals(str1)) {
                        activity.pendingName = "MOBILE";
                        activity.isInitialized = false;
                        PurifySettingActivity.purifyController = null;
                    }
                    if ("WIFI".equals(str1)) {
                        activity.pendingName = "WIFI";
                        activity.isInitialized = false;
                        PurifySettingActivity.purifyController = null;
                    }
                    if ("JHZD".equals(str1)) {
                        // On a JHZD reply, the reporter's controller becomes the shared
                        // purifyController, cast to AirCleanerController. The server function list
                        // is loaded into it only when the controller has changed.
                        activity.dataSync.stop();
                        if (PurifySettingActivity.purifyController == null || PurifySettingActivity.purifyController != activity.statusReporter.controller) {
                            PurifySettingActivity.purifyController = ((AirCleanerController) activity.statusReporter.controller);
                            PurifySettingActivity.purifyController.setStatusFromString(activity.functionList);
                        }
                        if (PurifySettingActivity.purifyController != null) {
                            activity.refreshButton.setAnimation(null);
                            activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
                            activity.updateViewFromDevice();
                        }
                        // The toast shows once, since pendingName is cleared right after.
                        if (activity.pendingName != null) {
                            if ("MOBILE".equals(activity.pendingName)) {
                                ToastUtil.show(activity, R.string.reconnet_to_appliance);
                                activity.pendingName = null;
                            } else if ("WIFI".equals(activity.pendingName)) {
                                ToastUtil.show(activity, R.string.reconnet_to_appliance);
                                activity.pendingName = null;
                            }
                        }
                    }
                    if ("SBOXBEMC".equals(str1))
                        activity.isInitialized = true;
                    // The command goes only to box appliances that no SBOXBEMC reply has confirmed
                    // yet, and only when pendingMode is exactly 1; a manager refresh follows it.
                    if ((activity.isFromBox == true) && (activity.isInitialized != true)
                            && (activity.statusReporter != null) && (activity.pendingMode == 1)
                            && (activity.statusReporter.controller != null)) {
                        activity.statusReporter.controller.buildSboxCommand("1", activity.dataLoader.getAccount(), activity.boxApplianceId);
                        if (activity.applianceManager != null) {
                            activity.applianceManager.refresh();
                        }
                    }
                }
                break;
            case 134:
                // Only one warning-push thread runs at a time. It clears syncThread itself when it
                // stops, so a later code 134 can start a new one.
                if (activity.syncThread == null) {
                    activity.syncThread = new Thread(new PurifyWarningPushTask(this));
                    activity.syncThread.start();
                }
                break;
            default:
                break;
        }
    }
}
