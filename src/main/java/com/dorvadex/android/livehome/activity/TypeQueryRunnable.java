/*
 * Looks up appliance data for the binding flow on a worker thread and reports back through the
 * activity handler. Mode 1 asks the parser for the type of the model's first 14 characters,
 * compares it with the default bind type, sets checkingBarCode and sends message 39. Mode 2 starts
 * the online lookup through ThreadStarter, waits up to 7 seconds for a bar code, then sends
 * message 40. Neither message is sent once the loading dialog is no longer showing.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;

import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.UserSession;

class TypeQueryRunnable implements Runnable {
	
	final BindingActivity activity;
	private final int mode;
	TypeQueryRunnable(final BindingActivity activity, final int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		String tmpType = null;
		if (mode == 1) {
			if (UserSession.getInstance() != null) {
				try {
					// Needs a model of at least 14 characters; any failure is printed and leaves
					// the type null.
					tmpType = ApplianceParser
							.queryApplianceType(activity.applianceModel
									.substring(
											0,
											14));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else if (mode == 2) {
			if (activity.netClient != null) {
				activity.runOnUiThread(new ThreadStarter(this));
				// Polls once a second; OnlineInfoFetcher filling applianceModel ends the wait
				// early.
				int tryTimes = 7;
				while (tryTimes-- > 0
						&& TextUtils.isEmpty(activity.applianceModel)) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			if (mode == 1) {
				// A null type leaves checkingBarCode unchanged. Both branches below act alike: a
				// type equal to the default is accepted and stored, and any other type, or a null
				// default, marks the check failed.
				if (tmpType != null) {
					if (activity.defaultBindType != null
							&& activity.defaultBindType
									.equals(tmpType)
							&& !activity.directMode) {
						activity.checkingBarCode = true;
						activity.applianceType = tmpType;
					} else if (activity.defaultBindType != null
							&& activity.defaultBindType
									.equals(tmpType)
							&& activity.directMode) {
						activity.checkingBarCode = true;
						activity.applianceType = tmpType;
					} else {
						activity.checkingBarCode = false;
					}
				}
				activity.handler
						.sendEmptyMessage(39);
			} else if (mode == 2) {
				activity.handler
						.sendEmptyMessage(40);
			}
		}
	}

}
