/*
 * Asks the server for the selected appliance's details on its own thread. It fills the activity's
 * bar code from "pro_code" and its type from "sa_total_type". Each field is set only while it is
 * still empty, so values already chosen win. A null reply or any failure leaves both untouched.
 * The activity is reached through two owner links: ThreadStarter, then TypeQueryRunnable.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

class OnlineInfoFetcher implements Runnable {

	final ThreadStarter owner;
	
	OnlineInfoFetcher(final ThreadStarter that) {
		owner = that;
	}	

	@Override
	public void run() {
		try {
			HashMap<String, String> info = owner.owner.activity.netClient
					.queryDeviceInfo(owner.owner.activity.applianceId);
			String tmpMode = null;
			String tmpType = null;
			if (info != null) {
				tmpMode = info.get("pro_code");
				tmpType = info.get("sa_total_type");
			}
			// TypeQueryRunnable polls applianceModel, so setting it here ends that wait early.
			if (tmpMode != null && TextUtils.isEmpty(owner.owner.activity.applianceModel)) {
				owner.owner.activity.applianceModel = tmpMode;
				Log.i("BindingActivity",
						owner.owner.activity.applianceId + " , "
								+ "get barCode online : "
								+ owner.owner.activity.applianceModel);
			}
			if (tmpType != null && TextUtils.isEmpty(owner.owner.activity.applianceType)) {
				owner.owner.activity.applianceType = tmpType;
				Log.i("BindingActivity",
						owner.owner.activity.applianceId + " , "
								+ "get applianceType online : "
								+ owner.owner.activity.applianceType);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
