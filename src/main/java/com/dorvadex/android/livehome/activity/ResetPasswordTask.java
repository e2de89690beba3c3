package com.dorvadex.android.livehome.activity;

import com.alnotec.AlnoTecApi;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.Validator;

import data.grid.model.DataRow;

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
		String xml = AlnoTecApi.findPassword("", "APP", "", "", "", "", this.countryCode, email, cellphone);
		DataRow dr = UserSession.query(xml, "http://portal-server.example:6819/PortalServer/Server");
		this.activity.handleResponse(dr);
	}

}
