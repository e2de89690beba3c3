/*
 * Asks the network client whether the appliance is online and, when it is, refreshes
 * applianceModel from its product code. It posts 5 after a completed query, even an offline one,
 * or 34 when any step throws, then clears checkThread. A paused activity gets no message.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class QueryOnlineStatusRunnable implements Runnable {

    final BindingHandler handler;

    QueryOnlineStatusRunnable(BindingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // isOnline is reset before the pause check, so a paused or failed run leaves it false.
        handler.activity.isOnline = false;
        if (handler.activity.paused) {
            handler.activity.checkThread = null;
            return;
        }

        try {
            handler.activity.netClient.selectDevice(handler.activity.applianceId);
            handler.activity.isOnline = handler.activity.netClient.isOnline();
            if (handler.activity.isOnline) {
                Log.d("BindingActivity", "isOnline = true");

                String proCode = handler.activity.netClient.getProCode();
                Log.i("BindingActivity", "proCode : " + proCode);
                if (proCode != null) {
                    // A product code shorter than 23 characters clears the model, and a null code
                    // leaves the earlier model in place. For example, a 22-character code sets
                    // null and a 23-character code is stored.
                    if (proCode.length() < 23) {
                        handler.activity.applianceModel = null;
                    } else {
                        handler.activity.applianceModel = proCode;
                    }
                }
            }
            handler.sendEmptyMessage(5);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("BindingActivity", "MSG_GET_ONLINE_STATUS : Throwable e");
            handler.sendEmptyMessage(34);
        }
        handler.activity.checkThread = null;
    }
}
