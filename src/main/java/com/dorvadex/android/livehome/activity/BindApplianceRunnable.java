/*
 * Registers the scanned appliance with the remote user session off the UI thread and reports the
 * outcome to BindingHandler as an empty message. If the activity has no applianceType, it first
 * looks one up from the first 14 characters of applianceModel. It then makes one of three bind
 * calls on the shared UserSession: one for a smartbox itself, one for an appliance relayed through
 * a known smartbox, and one for a directly connected appliance. Every input and the bindSucceeded
 * result live on the activity. wifiThread is cleared before each return so that a new run can be
 * started.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.UserSession;

/**
 * send user info to remote server to bind the appliance/smartbox
 */
class BindApplianceRunnable implements Runnable {

    final BindingHandler handler;

    BindApplianceRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // A paused activity gets no message at all; only the thread reference is cleared.
        if (handler.activity.paused) {
            handler.activity.wifiThread = null;
            return;
        }

        try {
            // The type is looked up only when it is empty and a model is present. A model shorter
            // than 14 characters makes substring throw, which the catch below only logs. The type
            // then stays empty and the next check stops the run.
            if ((handler.activity.applianceType == null || "".equals(handler.activity.applianceType))
                    && handler.activity.applianceModel != null
                    ) {
                // 从云端获取信息
                String proCode = handler.activity.applianceModel.substring(0, 14);
                Log.v("BindingActivity", "get applianceType online , proCode : " + proCode);
                handler.activity.applianceType = ApplianceParser.getApplianceType(proCode);
                Log.d("BindingActivity", "get applianceType online , applianceType : " + handler.activity.applianceType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("BindingActivity", "get applianceType online error");
        }

        // There is still no type from the activity or from the lookup, so the run posts 35 and
        // stops without binding.
        if (handler.activity.applianceType == null || "".equals(handler.activity.applianceType)) {
            handler.sendEmptyMessage(35);
            handler.activity.wifiThread = null;
            return;
        }

        try {
            // The session is created lazily from the stored login and password. An existing
            // session is reused as it is.
            if (UserSession.getInstance() == null) {
                Log.i("BindingActivity", "LoginName : " + handler.activity.dbHelper.getLoginName()
                        + "\nPassword : ***\n");
                UserSession.init(handler.activity.dbHelper.getLoginName(), handler.activity.dbHelper.getLoginPassword(),
                        "http://portal.example:6819/PortalServer/Server");
            }

            // The smartbox registers itself with its own id, its address, the cached SSID as
            // nickname and the router name. The literal arguments are passed through unchanged.
            if ("smartbox".equals(handler.activity.applianceType)) {
                // 绑定智能主机
                Log.i("BindingActivity", "qrCode : " + handler.activity.applianceId
                        + "\nnikeName : " + handler.activity.cachedSsid
                        + "\nbarCode : " + handler.activity.applianceModel
                        + "\nsmartBoxId : " + handler.activity.smartBoxId
                        + "\nsmartBoxIp : " + handler.activity.applianceIp
                        + "\nrouterWifiSsid : " + handler.activity.wifiName
                        + "\napplianceType : " + handler.activity.applianceType + "\n"
                        );
                handler.activity.bindSucceeded = UserSession.getInstance().addSmartBoxUserDetail(
                        handler.activity.dbHelper.getLoginName(),
                        handler.activity.smartBoxId,
                        handler.activity.cachedSsid,
                        handler.activity.applianceIp,
                        "9988",
                        "",
                        handler.activity.wifiName,
                        handler.activity.pendingIp,
                        handler.activity.pendingType,
                        "off",
                        "",
                        "",
                        "TE-R001",
                        handler.activity.applianceId,
                        handler.activity.applianceModel,
                        handler.activity.applianceType);
            } else if (handler.activity.viaSmartBox) {
                // 绑定通过智能主机中转的家电
                Log.i("BindingActivity", "qrCode : " + handler.activity.applianceId
                        + "\nnikeName : " + handler.activity.cachedSsid
                        + "\nbarCode : " + handler.activity.applianceModel
                        + "\nrouterWifiSsid : " + handler.activity.wifiName
                        + "\nrouterWifiPassword : ***"
                        + "\napplianceType : " + handler.activity.applianceType + "\n"
                        );
                // Without a smartbox id there is nothing to relay through, so the bind counts as
                // failed. With an id, the same device object is reset before bindDevice is called
                // on it.
                if (handler.activity.smartBoxId != null) {
                    UserSession.getInstance().getDevice(handler.activity.smartBoxId).reset();
                    handler.activity.bindSucceeded = UserSession.getInstance().getDevice(handler.activity.smartBoxId).bindDevice(
                            handler.activity.applianceId,
                            handler.activity.applianceModel,
                            handler.activity.wifiName,
                            BindingActivity.savedPassword,
                            handler.activity.cachedSsid,
                            handler.activity.applianceType);
                } else {
                    handler.activity.bindSucceeded = false;
                }
            } else {
                // 绑定直连家电
                Log.i("BindingActivity", "qrCode : " + handler.activity.applianceId
                        + "\nnikeName : " + handler.activity.cachedSsid
                        + "\nbarCode : " + handler.activity.applianceModel
                        + "\nrouterWifiSsid : " + handler.activity.wifiName
                        + "\napplianceType : " + handler.activity.applianceType
                        + "\napplianceFunction : " + handler.activity.applianceFunction + "\n"
                        );
                // A directly connected appliance is added to the session by its own id, model,
                // pending address and type, together with applianceFunction.
                handler.activity.bindSucceeded = UserSession.getInstance().addProduct(
                        handler.activity.applianceId,
                        handler.activity.cachedSsid,
                        handler.activity.applianceModel,
                        "",
                        handler.activity.pendingIp,
                        handler.activity.pendingType,
                        handler.activity.wifiName,
                        handler.activity.applianceType,
                        "e-cold-smartlife",
                        handler.activity.applianceFunction);
            }
        } catch (Throwable e) {
            // bindSucceeded is not reset at the start of run. If a bind call throws, it keeps
            // whatever value it had before this run.
            e.printStackTrace();
            Log.e("BindingActivity", "MSG_SEND_BIND_INFO : Throwable e");
        }

        Log.d("BindingActivity", "isBindSucceed = " + handler.activity.bindSucceeded);
        // Success posts 32 when viaSmartBox is true and 26 otherwise, which includes a smartbox
        // bound by itself. Failure posts 27.
        if (handler.activity.bindSucceeded) {
            if (handler.activity.viaSmartBox) {
                handler.sendEmptyMessage(32);
            } else {
                handler.sendEmptyMessage(26);
            }
        } else {
            handler.sendEmptyMessage(27);
        }
        handler.activity.wifiThread = null;
    }
}
