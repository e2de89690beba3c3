package com.dorvadex.android.livehome.pushinfo;

import android.util.Log;

/**
 * The app's side of the push service. No file of the app opens a push channel or registers a
 * user with one (BaseApplication does not start the push SDK), so at logout there is no
 * registration to withdraw and nothing to send: logout only notes that this device takes no
 * more pushes for the user.
 */
public class PushServerClient {
	public static void logout(String userName) {
		Log.d("PushServerClient", "push stopped for " + userName);
	}
}
