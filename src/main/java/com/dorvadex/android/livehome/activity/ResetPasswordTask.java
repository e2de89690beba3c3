/*
 * Sends a password retrieval request for one account and passes the portal's reply row to the
 * activity's handleResponse, on the thread running the task. The account fills the email slot if
 * it validates as an email, otherwise the cellphone slot, and the other slot stays empty.
 */
package com.dorvadex.android.livehome.activity;

import com.alnotec.AlnoTecApi;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.Validator;

import app.portal.PortalRequest;
import app.portal.data.DataRow;

class ResetPasswordTask implements Runnable

{

	final ForgotPasswordActivity activity;
	private final String account;
	private final String countryCode;

	ResetPasswordTask(ForgotPasswordActivity forgotpasswordactivity, String s,
			String s1) {
		activity = forgotpasswordactivity;
		account = s;
		countryCode = s1;
	}

	public void run() {
		String email = "";
		String cellphone = "";
		if (Validator.isEmail(this.account)) {
			email = this.account;
		} else {
			cellphone = this.account;
		}
		PortalRequest xml = AlnoTecApi.findPassword("", "APP", "", "", "", "", this.countryCode, email, cellphone);
		DataRow dr = UserSession.query(xml, "http://portal-server.example:6819/PortalServer/Server");
		this.activity.handleResponse(dr);
	}

}
