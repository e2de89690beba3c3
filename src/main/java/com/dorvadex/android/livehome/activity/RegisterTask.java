/*
 * Registers a new user off the UI thread. It drops any existing session, creates a new one from
 * the form fields and posts message 1 to the activity handler, or passes an error text to
 * sendError.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.smartbox.UserSession;

class RegisterTask implements Runnable {

	public void run() {
		try {
			// The old session is cleared before init replaces it.
			if(UserSession.getInstance() != null){
				UserSession.getInstance().clear();
			}
			// The contact typed on the form goes in the e-mail slot, or in the mobile slot when it is no e-mail.
			activity.userInfo = UserSession.init(userName, password, isEmail ? "" : phoneEmail, isEmail ? phoneEmail : "", "http://server.example:6819/PortalServer/Server");
			Message msg = Message.obtain(activity.handler, 1);
			msg.sendToTarget();
		} catch (Throwable e) {
			String errorMsg = e.getMessage();
			// Errors whose message mentions empty server data, login failure or "failed to connect
			// to" become one network error string; any other message, including null, is passed
			// through unchanged.
			if (errorMsg != null && (errorMsg.contains(activity.getString(R.string.empty_server_data)) || errorMsg.contains(activity.getString(R.string.loginfail_string)) || errorMsg.contains("failed to connect to"))) {
				activity.sendError(activity.getString(R.string.error_moblie_network_info));
			} else {
				activity.sendError(e.getMessage());
			}
		}
	}

	RegisterTask(RegisterActivity registeractivity, boolean isEmail, String userName,String password, String phoneEmail) {
		activity = registeractivity;
		this.isEmail = isEmail;
		this.userName = userName;
		this.password = password;
		this.phoneEmail = phoneEmail;
	}

	final RegisterActivity activity;
	private final boolean isEmail;
	private final String password;
	private final String userName;
	private final String phoneEmail;
}
