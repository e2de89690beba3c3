/*
 * Creates the user session for binding from the stored user name and password. It makes up to five
 * attempts and stops at the first that yields a client. Failures are printed, and a client that is
 * still null at the end logs an error.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox.UserSession;

class UserInstanceFetcher implements Runnable {

	UserInstanceFetcher(final BindingActivity activity) {
		this.activity = activity;
	}

	final BindingActivity activity;

	@Override
	public void run() {
		int cnt = 5;
		// The loop also ends at once if netClient is already set.
		while (cnt-- > 0 && activity.netClient == null) {
			try {
				activity.netClient = UserSession.init(
						activity.dbHelper.getUserName(),
						activity.dbHelper.getPassword(),
						"http://portal.example:6819/PortalServer/Server");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (activity.netClient == null) {
			Log.e("BindingActivity", "can not get LHUser instance!!");
		}
	}

}
