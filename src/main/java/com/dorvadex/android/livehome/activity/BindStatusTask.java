/*
 * Asks the portal from a background thread whether the appliance being bound is bound, stores the
 * answer in isBound and posts message 2, or posts 3 if the query throws. cdnThread is cleared on
 * every path, so message 1 can start the next query.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindStatusTask implements Runnable {
	final BindingHandler handler;

	BindStatusTask(BindingHandler bindinghandler) {
		handler = bindinghandler;
	}

	@Override
	public void run() {
		// isBound starts false, so a pause or a throwing query never leaves an earlier answer in
		// place. A paused activity gets neither message.
		handler.activity.isBound = false;
		if (handler.activity.paused) {
			handler.activity.cdnThread = null;
			return;
		}
		try {
			handler.activity.isBound = handler.activity.netClient
					.queryBindStatus(handler.activity.applianceId);
			if (handler.activity.isBound) {
				Log.d("BindingActivity", "isBind = true");
			} else {
				Log.d("BindingActivity", "isBind = false");
			}
			// Message 2: the portal answered; isBound carries the answer. Message 3: it did not.
			handler.sendEmptyMessage(2);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("BindingActivity", "MSG_GET_BIND_STATUS : Throwable e");
			handler.sendEmptyMessage(3);
		}
		handler.activity.cdnThread = null;
	}
}
