/*
 * Fetches the devices bound to a smart box on a worker thread and stores them in the activity. Up
 * to five rounds run while that list is empty. In each round, when a client and a bar code exist,
 * it tries up to three times to get the box listener and then reads the bound list from it. Every
 * failure is printed and otherwise ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindedListLoader implements Runnable {

	final BindingActivity activity;
	private final String barCode;

	BindedListLoader(final BindingActivity activity, final String barcode) {
		this.activity = activity;
		barCode = barcode;
	}

	@Override
	public void run() {
		int startTimes = 5;
		// Rounds stop once one device is known; with no client or a null bar code the rounds still
		// run but do nothing.
		while (activity.smartBoxDevices.size() < 1 && startTimes-- > 0) {
			if (activity.netClient != null) {
				if (barCode != null) {
					int tryTimes = 3;
					// A listener obtained earlier is reused, so retries happen only while it is
					// null.
					while (activity.netListener == null && tryTimes-- > 0) {
						try {
							activity.netListener = activity.netClient.getSmartBox(activity.smartBoxId);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					if (activity.netListener != null) {
						try {
							activity.smartBoxDevices = activity.netListener.getBindedList();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					if (activity.smartBoxDevices.size() > 0) {
						Log.i("BindingActivity", " smartbox bindedlist= " + activity.smartBoxDevices.toString());
					}
				}
			}
		}
	}
}
