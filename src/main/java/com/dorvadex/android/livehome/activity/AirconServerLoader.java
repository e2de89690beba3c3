/*
 * Background loader that opens a server session with the stored account and password. For box
 * appliances it also fetches the product model string and parses it into the activity's function
 * list. Any failure there is printed and ignored, and a local self-test reporter is then created
 * if none exists yet.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class AirconServerLoader
        implements Runnable {
    final AirconSettingActivity activity;

    AirconServerLoader(AirconSettingActivity paramAirconSettingActivity) {
        this.activity = paramAirconSettingActivity;
    }

    @Override
    public void run() {
        try {
            activity.remoteSender = com.dorvadex.android.livehome.smartbox.UserSession.init(
                    activity.historyStore.getAccount(), activity.historyStore.getPassword(), "http://portal.example:6819/PortalServer/Server");
            if (activity.fromBox) {
                activity.unusedString = activity.remoteSender.getProductModel(activity.applianceIdBox);
                activity.functionList = com.dorvadex.android.livehome.smartbox.ApplianceParser.parse(activity.unusedString);
                Log.d("AirconSettingActivity", "Get appliances function from server : " + activity.functionList + ",preCode = " + activity.unusedString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This runs even when the session step threw, so the reporter exists whether or not the
        // server answered.
        if (activity.localSender == null) {
            activity.localSender = new com.dorvadex.android.livehome.smartbox.SelfTestReporter(activity.historyStore.getAccount(), activity.historyStore.getAccount());
        }
    }
}
